/*
 * A BaseVideoPlayer subclass that adds no behaviour; its (Context, AttributeSet) constructor lets
 * a layout file inflate it.
 */
package cn.zalrabex.single.ui.video;

import android.content.Context;
import android.util.AttributeSet;

import com.video.player.lib.base.BaseVideoPlayer;

/**
 * 视频界面的播放器视图（activity_video 里的 video_track）
 */
public class CustomVideoPlayerTrackView extends BaseVideoPlayer {

    public CustomVideoPlayerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
