/*
 * Replacement of the video player library (com.video.player.lib, not served by any registry here):
 * only the members this app calls.
 */
package com.video.player.lib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 播放器视图：一个画面（SurfaceView）和盖在上面的控制器。创建时登记为当前播放器，
 * IMediaPlayer 把视频播到它的画面上。
 */
public class BaseVideoPlayer extends FrameLayout {

    /** 视频画面 */
    private final SurfaceView mSurfaceView;
    /** 画面可用时的 holder，没有画面时为 null */
    private SurfaceHolder mSurfaceHolder;
    /** 盖在画面上的控制器 */
    private BaseVideoController mController;
    /** 当前视频地址 */
    private String mUrl;
    /** 当前视频标题 */
    private String mTitle;
    /** 是否跟随重力感应旋转（这里不监听传感器，只保存） */
    private boolean mOrientationEnable;
    /** 播放方向，1 为竖屏（界面方向固定，只保存） */
    private int mScreenOrientation;

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                IMediaPlayer.getInstance().onSurfaceChanged(BaseVideoPlayer.this);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                IMediaPlayer.getInstance().onSurfaceChanged(BaseVideoPlayer.this);
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        IMediaPlayer.getInstance().setPlayerView(this);
    }

    /**
     * 只设置地址和标题（标题交给控制器），不播放。
     */
    public void setDataSource(String url, String title) {
        mUrl = url;
        mTitle = title;
        if (mController != null) {
            mController.onTitleChanged(title);
        }
    }

    /**
     * 设置地址和标题并立即播放。
     */
    public void startPlayVideo(String url, String title) {
        setDataSource(url, title);
        IMediaPlayer.getInstance().startVideoPlayer(mUrl, getContext(), 0);
    }

    /**
     * 把控制器盖在画面上，替换之前的控制器。b 在这里没有作用（唯一的调用方传 false）。
     */
    public void setVideoController(BaseVideoController controller, boolean b) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOrientantionEnable(boolean enable) {
        mOrientationEnable = enable;
    }

    /**
     * 设置播放方向，1 为竖屏；界面方向固定，只保存。
     */
    public void setScrrenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /** 画面可用时的 holder，没有画面时为 null */
    SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /** IMediaPlayer 的播放状态变了，告诉控制器 */
    void onPlayingChanged(boolean playing) {
        if (mController != null) {
            mController.onPlayingChanged(playing);
        }
    }
}
