/*
 * Replacement of the video player library (com.video.player.lib, not served by any registry here):
 * only the members this app calls.
 */
package com.video.player.lib.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 唯一的 MediaPlayer，把视频播到当前播放器视图的画面上。
 */
public class IMediaPlayer {

    private static final String TAG = "IMediaPlayer";

    private static IMediaPlayer sInstance;

    /** 播放器，第一次播放时创建，release 后为 null */
    private MediaPlayer mMediaPlayer;
    /** 当前视频是否已准备好（可以 start） */
    private boolean mPrepared;
    /** 当前播放器视图（最近创建的那个） */
    private BaseVideoPlayer mPlayerView;

    public static synchronized IMediaPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new IMediaPlayer();
        }
        return sInstance;
    }

    /**
     * 播放 url：reset、setDataSource、prepareAsync，准备好就开始。画面存在时接上画面，
     * 但不等画面出现才播放。context 和 tag 在这里用不到。
     */
    public void startVideoPlayer(String url, Context context, int tag) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                mp.start();
                notifyPlaying(true);
            });
            mMediaPlayer.setOnCompletionListener(mp -> notifyPlaying(false));
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "播放出错 what=" + what + " extra=" + extra);
                mPrepared = false;
                notifyPlaying(false);
                return true;
            });
        }
        mMediaPlayer.reset();
        mPrepared = false;
        notifyPlaying(false);
        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            Log.e(TAG, "无法打开 " + url, e);
            return;
        }
        if (mPlayerView != null && mPlayerView.getSurfaceHolder() != null) {
            mMediaPlayer.setDisplay(mPlayerView.getSurfaceHolder());
        }
        mMediaPlayer.prepareAsync();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /** 正在播放时暂停 */
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            notifyPlaying(false);
        }
    }

    /** 已准备好但没在播放时继续（播完时从头再播） */
    public void resume() {
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            notifyPlaying(true);
        }
    }

    /** 释放播放器，忘掉播放器视图 */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPlayerView = null;
    }

    /** 播放器视图创建时登记为当前 */
    void setPlayerView(BaseVideoPlayer view) {
        mPlayerView = view;
    }

    /** 当前播放器视图的画面建立或销毁时接上或断开画面 */
    void onSurfaceChanged(BaseVideoPlayer view) {
        if (view == mPlayerView && mMediaPlayer != null) {
            mMediaPlayer.setDisplay(view.getSurfaceHolder());
        }
    }

    private void notifyPlaying(boolean playing) {
        if (mPlayerView != null) {
            mPlayerView.onPlayingChanged(playing);
        }
    }
}
