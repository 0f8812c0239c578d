// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.interfaces;

/**
 * 对话框关闭回调，每次关闭调用一次
 */
public interface OnDismissListener {
    void onDismiss();
}
