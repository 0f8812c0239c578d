// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.util;

import android.app.Dialog;

/**
 * 对话框基类，持有实际显示的 Dialog
 */
public abstract class BaseDialog {
    protected Dialog mDialog;

    /**
     * 关闭对话框
     */
    public void doDismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
