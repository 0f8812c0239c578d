/*
 * Replacement of the video player library (com.video.player.lib, not served by any registry here):
 * only the members this app calls.
 */
package com.video.player.lib.manager;

import com.video.player.lib.base.IMediaPlayer;

/**
 * 跟随界面生命周期暂停、继续和释放播放器。
 */
public class VideoPlayerManager {

    private static VideoPlayerManager sInstance;

    /** 是否由 onPause 暂停的（onResume 只继续这种暂停，用户自己暂停的不动） */
    private boolean mPausedOnPause;

    public static synchronized VideoPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerManager();
        }
        return sInstance;
    }

    /** 继续 onPause 暂停的播放 */
    public void onResume() {
        if (mPausedOnPause) {
            mPausedOnPause = false;
            IMediaPlayer.getInstance().resume();
        }
    }

    /** 正在播放时暂停 */
    public void onPause() {
        if (IMediaPlayer.getInstance().isPlaying()) {
            IMediaPlayer.getInstance().pause();
            mPausedOnPause = true;
        }
    }

    /** 这里没有全屏或小窗要先退出，返回键总是可以关闭界面 */
    public boolean isBackPressed() {
        return true;
    }

    /** 释放播放器 */
    public void onDestroy() {
        mPausedOnPause = false;
        IMediaPlayer.getInstance().release();
    }
}
