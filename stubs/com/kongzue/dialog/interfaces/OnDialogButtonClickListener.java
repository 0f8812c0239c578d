// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * 对话框按钮点击回调，返回 true 时对话框不关闭
 */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog dialog, View v);
}
