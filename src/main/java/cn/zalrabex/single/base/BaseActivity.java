/*
 * Common base for the app's screens. onCreate hides the navigation bar, requests storage
 * permission, switches to sticky immersive full screen, and only then calls initView followed by
 * initData. Subclasses therefore set up their views in initView and can rely on them in initData.
 * Resources are scaled to a design width of 1080.
 */
package cn.zalrabex.single.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.zalrabex.sinolib.NavigationBarUtil;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;

/**
 * 基类活动
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据/数据操作等
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏导航栏
        NavigationBarUtil.hideNavigationBar(getWindow());
        // The permission result is only logged; the screen still loads when permission is denied.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        LogUtils.d("permission", "获取了");
                    }

                    @Override
                    public void onDenied() {
                        LogUtils.d("permission", "禁止了");
                    }
                })
                .request();

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // This call replaces the visible flag set just above, so the window ends up full screen
        // with the navigation bar hidden and immersive sticky mode on.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        initView();
        initData();
    }

    @Override
    public Resources getResources() {
        // 按1080的设计宽度适配屏幕
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1080);
    }
}
