/*
 * Hides the navigation bar through system UI flags on the decor view.
 */
package cn.zalrabex.sinolib;

import android.view.View;
import android.view.Window;

/**
 * 导航栏工具
 */
public class NavigationBarUtil {

    /**
     * 隐藏导航栏（沉浸式，滑动边缘时临时显示）
     */
    public static void hideNavigationBar(Window window) {
        // The layout flags keep content sized as if the bar were gone, so its return does not
        // resize it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
