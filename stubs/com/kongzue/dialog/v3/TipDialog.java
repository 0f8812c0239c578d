// Replacement of the DialogV3 library (not served by any registry here): only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * 提示对话框：进度圈与提示文字
 */
public class TipDialog extends BaseDialog {
    private OnDismissListener mOnDismissListener;

    TipDialog(AppCompatActivity context, CharSequence message) {
        mDialog = new Dialog(context) {
            @Override
            public void dismiss() {
                // 用户取消与 doDismiss 都经过这里；只在真正关闭时回调一次
                boolean showing = isShowing();
                super.dismiss();
                if (showing && mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        };
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, padding, 0, 0);
        content.addView(messageView);
        mDialog.setContentView(content);
    }

    void show() {
        mDialog.show();
    }

    public TipDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }
}
