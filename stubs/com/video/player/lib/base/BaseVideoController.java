/*
 * Replacement of the video player library (com.video.player.lib, not served by any registry here):
 * only the members this app calls.
 */
package com.video.player.lib.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 盖在视频上的控制器视图。播放器视图通过下面的钩子告诉它标题和播放状态。
 */
public abstract class BaseVideoController extends FrameLayout {

    /** 界面功能回调（这里没有全屏、小窗和悬浮窗，只保存不调用） */
    private OnFuctionListener mOnFuctionListener;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setOnFuctionListener(OnFuctionListener listener) {
        mOnFuctionListener = listener;
    }

    /** 播放器设置了新视频时调用 */
    protected void onTitleChanged(String title) {
    }

    /** 播放器开始、暂停、继续或播完时调用 */
    protected void onPlayingChanged(boolean playing) {
    }

    public interface OnFuctionListener {
        void onBackPressed();

        void onStartFullScreen(BaseVideoController c);

        void onQuiteMiniWindow();

        void onStartActivity();

        void onStartGlobalWindown(BaseVideoController c, boolean b);

        void onStartMiniWindow(BaseVideoController c);
    }
}
