/*
 * Draws an overlay with a title and a play/pause button over the video and keeps it in step with
 * the shared player. A tap on the controller itself flips the overlay and reports the new state to
 * an optional listener. The two overridden hooks receive title and playing-state changes, and the
 * button uses the last reported state to choose between pausing and resuming the single
 * IMediaPlayer instance.
 */
package cn.zalrabex.single.ui.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.single.R;

import com.video.player.lib.base.BaseVideoController;
import com.video.player.lib.base.IMediaPlayer;

/**
 * 视频上的浮层：点视频显示或隐藏，显示标题和播放/暂停按钮。开始时隐藏。
 */
public class CustomVideoController extends BaseVideoController {

    /** 浮层 */
    private final View mOverlay;
    /** 标题 */
    private final TextView mTitle;
    /** 播放/暂停 */
    private final ImageView mPlayPause;
    /** 播放器是否在播放 */
    private boolean mPlaying;
    /** 浮层显示/隐藏的回调 */
    private OnChangeViewStatusListener mOnChangeViewStatusListener;

    public CustomVideoController(Context context) {
        super(context);
        inflate(context, R.layout.video_controller, this);
        mOverlay = findViewById(R.id.video_overlay);
        mTitle = findViewById(R.id.video_title);
        mPlayPause = findViewById(R.id.video_play_pause);

        // 点视频显示或隐藏浮层
        setOnClickListener(v -> {
            // The new state is the opposite of being visible now, so GONE and INVISIBLE both lead
            // to showing the overlay.
            boolean visible = mOverlay.getVisibility() != View.VISIBLE;
            mOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (mOnChangeViewStatusListener != null) {
                mOnChangeViewStatusListener.onChangeViewStatus(visible);
            }
        });
        mPlayPause.setOnClickListener(v -> {
            // mPlaying starts false, so a tap before the first onPlayingChanged calls resume
            // rather than pause.
            if (mPlaying) {
                IMediaPlayer.getInstance().pause();
            } else {
                IMediaPlayer.getInstance().resume();
            }
        });
    }

    public void setOnChangeViewStatus(OnChangeViewStatusListener listener) {
        mOnChangeViewStatusListener = listener;
    }

    @Override
    protected void onTitleChanged(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        // Stored so the button's click handler can pick pause or resume from the latest reported
        // state.
        mPlaying = playing;
        // 播放时显示“暂停”，暂停时显示“播放”
        mPlayPause.setImageResource(playing ? R.drawable.video_pause : R.drawable.video_play);
        mPlayPause.setContentDescription(getResources().getString(playing ? R.string.video_pause : R.string.video_play));
    }

    public interface OnChangeViewStatusListener {
        void onChangeViewStatus(boolean visible);
    }
}
