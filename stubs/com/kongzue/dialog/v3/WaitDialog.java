// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 等待对话框
 */
public class WaitDialog {

    private WaitDialog() {
    }

    /**
     * 显示等待提示，返回已显示的 TipDialog
     */
    public static TipDialog showWait(AppCompatActivity context, CharSequence message) {
        TipDialog tipDialog = new TipDialog(context, message);
        tipDialog.show();
        return tipDialog;
    }
}
