/*
 * Replacement of the video player library (com.video.player.lib, not served by any registry here):
 * only the members this app calls.
 */
package com.video.player.lib.manager;

/**
 * 悬浮窗管理。这里没有悬浮窗或小窗，没有东西要释放。
 */
public class VideoWindowManager {

    private static VideoWindowManager sInstance;

    public static synchronized VideoWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoWindowManager();
        }
        return sInstance;
    }

    /** 没有悬浮窗，无事可做 */
    public void onDestroy() {
    }
}
