// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * 消息对话框：标题、内容、确定与取消按钮
 */
public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener mOnOkListener;
    private OnDialogButtonClickListener mOnCancelListener;

    private MessageDialog() {
    }

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okText, CharSequence cancelText) {
        final MessageDialog messageDialog = new MessageDialog();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .show();
        messageDialog.mDialog = dialog;
        // 替换按钮的默认处理：先回调，回调返回 true 时不关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> messageDialog.onButtonClick(messageDialog.mOnOkListener, v));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                v -> messageDialog.onButtonClick(messageDialog.mOnCancelListener, v));
        return messageDialog;
    }

    private void onButtonClick(OnDialogButtonClickListener listener, View v) {
        if (listener != null && listener.onClick(this, v)) {
            return;
        }
        doDismiss();
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        mOnOkListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        mOnCancelListener = listener;
        return this;
    }
}
