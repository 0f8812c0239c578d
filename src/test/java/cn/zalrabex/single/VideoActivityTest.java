/*
 * Drives the video player screen against a StandInServer whose album v1 holds two videos, each
 * registered in the MediaPlayer shadow as a 60-second clip so it can be prepared and played. Setup
 * captures each MediaPlayer the screen creates, so tests can compare its data source with the
 * album's URLs. One test plays the album, switches video from the strip, then pauses and resumes
 * through the activity lifecycle. Another stops the server before opening a second album and
 * checks that nothing from the first one is shown. The last opens the screen with no album at all.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrabex.single.model.VideoList;
import cn.zalrabex.single.ui.video.VideoActivity;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.video.player.lib.base.IMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.StandInServer;

/** The video player: the album's first video plays, the strip switches, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private StandInServer mServer;
    private MediaPlayer mPlayer;

    @Before
    public void start() throws Exception {
        mServer = TestServer.start();
        // The listener fires for every player created, so the field ends up holding the latest
        // one, which is the player the assertions read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        for (String video : new String[]{"1", "2"}) {
            // The shadow can only play sources it has media info for; a 60000 ms length with no
            // preparation delay lets playback start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void stop() {
        mServer.stop();
    }

    private static String video(String name) {
        // Uses SOURCE_DOMAIN, which TestServer.start sets with a trailing slash, so this must run
        // after start; for video 1 it gives the server's URL followed by /video/v1/1.mp4.
        return ServerManagerConfig.SOURCE_DOMAIN + "video/v1/" + name + ".mp4";
    }

    @Test
    public void playsTheAlbumAndSwitchesVideo() throws Exception {
        VideoList album = new VideoList();
        album.set_id("v1");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("item", album)).setup();
        VideoActivity activity = controller.get();
        // Waits on the player library's singleton, because playback only starts once the album's
        // video list has arrived from the server.
        TestServer.await(() -> IMediaPlayer.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(video("1")), shadowOf(mPlayer).getDataSource());

        RecyclerView strip = activity.findViewById(R.id.layout_video_list);
        assertEquals(2, strip.getAdapter().getItemCount());
        ((View) activity.findViewById(R.id.video_overlay).getParent()).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());

        // Rows are only attached after layout, so the tap waits until both are children of the
        // strip.
        TestServer.await(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        // Choosing a video hides the strip right away.
        assertEquals(View.GONE, strip.getVisibility());
        // The new source is checked only after 200 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DataSource.toDataSource(video("2")), shadowOf(mPlayer).getDataSource());
        assertTrue(IMediaPlayer.getInstance().isPlaying());

        // Pausing the activity must pause the player and resuming must restart it; mPlayer is the
        // latest player created, the one playing video 2.
        controller.pause();
        assertFalse(mPlayer.isPlaying());
        controller.resume();
        assertTrue(mPlayer.isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineAnotherAlbumDoesNotGetThisOnesVideos() throws Exception {
        VideoList album = new VideoList();
        album.set_id("v1");
        ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("item", album)).setup();
        TestServer.await(() -> IMediaPlayer.getInstance().isPlaying());
        // The first screen is torn down so that only the second one uses the shared player
        // afterwards.
        first.pause().stop().destroy();

        // With the server down, the request for v2 fails, and anything kept for v1 must not be
        // used to answer it.
        mServer.stop();
        // The same VideoList object is reused with a new id, so the new intent carries v2.
        album.set_id("v2");
        ActivityController<VideoActivity> other = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("item", album)).setup();
        // The loading view going away marks that the failed request has been handled.
        TestServer.await(() -> other.get().findViewById(R.id.lloading).getVisibility() != View.VISIBLE);
        assertFalse(IMediaPlayer.getInstance().isPlaying());
        // An empty strip shows that v1's videos were not given to v2.
        assertEquals(0, ((RecyclerView) other.get().findViewById(R.id.layout_video_list)).getAdapter().getItemCount());
        other.pause().stop().destroy();
    }

    @Test
    public void withoutAnAlbumItCloses() {
        // Without an item extra the screen shows a toast and finishes during setup.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals("数据异常，无法打开~", TestServer.toast());
        assertTrue(activity.isFinishing());
    }
}
