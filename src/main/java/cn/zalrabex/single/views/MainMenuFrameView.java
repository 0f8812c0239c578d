/*
 * A full-screen dimmed frame holding the side menu, hidden until changeMenuView(true) is called.
 * Each opening reads the stored display name again, so a sign-in since the last opening is shown.
 * Every open or close, repeated or not, goes through changeMenuView, which sets visibility first
 * and then notifies the optional callback.
 */
package cn.zalrabex.single.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalrabex.single.R;
import cn.zalrabex.single.sw001.BuildConfig;

import com.blankj.utilcode.util.SPUtils;

/**
 * 左侧菜单：显示登录用户名与版本号；关闭时隐藏，不拦截触摸
 */
public class MainMenuFrameView extends FrameLayout {
    private TextView mUserNameView;
    private SetViewCallback mSetViewCallback;

    /**
     * 菜单打开或关闭时通知界面（true 表示已打开）
     */
    public interface SetViewCallback {
        void onMenuChanged(boolean open);
    }

    public MainMenuFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.menu_dim);
        LayoutInflater.from(context).inflate(R.layout.menu_frame_view, this, true);
        mUserNameView = findViewById(R.id.menu_user_name);
        TextView versionView = findViewById(R.id.menu_version);
        versionView.setText(context.getString(R.string.menu_version, BuildConfig.VERSION_NAME));
        // 点击菜单面板以外的区域或关闭按钮时关闭菜单
        setOnClickListener(v -> changeMenuView(false));
        findViewById(R.id.menu_close).setOnClickListener(v -> changeMenuView(false));
        // Starts GONE, so the menu neither shows nor takes touches until it is first opened.
        setVisibility(GONE);
    }

    public void setSetViewCallback(SetViewCallback callback) {
        mSetViewCallback = callback;
    }

    /**
     * 打开（true）或关闭（false）菜单
     */
    public void changeMenuView(boolean open) {
        if (open) {
            String name = SPUtils.getInstance().getString("user_display_name");
            // SPUtils returns an empty string for a missing key, so having no stored name also
            // shows the not-signed-in text.
            mUserNameView.setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.menu_not_signed_in) : name);
        }
        setVisibility(open ? VISIBLE : GONE);
        if (mSetViewCallback != null) {
            mSetViewCallback.onMenuChanged(open);
        }
    }
}
