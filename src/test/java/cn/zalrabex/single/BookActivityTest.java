/*
 * Exercises BookActivity against the test server, with a MusicService instance built by
 * Robolectric and wired into the app by hand. start hands that service's binder to the connections
 * the app bound and registers the sound files the shadow MediaPlayer may play. Page turns,
 * language switches and player actions can then be checked both on the page counter and on the
 * player's current item.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zalrabex.single.model.PicbookList;
import cn.zalrabex.single.ui.book.BookActivity;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.Utils;
import com.music.player.IMusicPlayer;
import com.music.player.lib.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The reader: one album's pages by language, the page counter, and their sound in MusicService. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private StandInServer mServer;
    private IMusicPlayer mPlayer;

    @Before
    public void start() throws Exception {
        // A new server is started before each test and stopped after it, so a test that stops it
        // early does not affect the next one.
        mServer = TestServer.start();
        // the system hands the app's connection the service it bound
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        // Each connection the app bound, such as BaseApp's, is given this service's binder, so the
        // app and mPlayer drive the same MusicService.
        for (ServiceConnection connection : shadowOf(Utils.getApp()).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(Utils.getApp(), MusicService.class), binder);
        }
        mPlayer = IMusicPlayer.Stub.asInterface(binder);
        for (String sound : new String[]{"1", "2", "3", "1_en", "2_en", "3_en"}) {
            // Each URL gets a 1000 ms duration and no preparation delay, so the shadow MediaPlayer
            // can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound(sound)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void stop() {
        mServer.stop();
    }

    private static String sound(String name) {
        // For example, sound("2_en") is SOURCE_DOMAIN followed by "book/pb1/2_en.wav".
        return ServerManagerConfig.SOURCE_DOMAIN + "book/pb1/" + name + ".wav";
    }

    @Test
    public void turnsPagesAndLanguagesWithTheirSound() throws Exception {
        PicbookList album = new PicbookList();
        album.set_id("pb1");
        album.setMoreLanguage(true);
        BookActivity activity = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra("item", album)).setup().get();
        TextView counter = activity.findViewById(R.id.tv_datainfo);
        TestServer.await(() -> counter.getText().length() > 0);
        // pb1 has three pages, and opening the book plays the first page's sound.
        assertEquals("1/3", counter.getText().toString());
        assertEquals(sound("1"), mPlayer.getCurrentSongInfo().obj);

        activity.findViewById(R.id.painting_tool_top).performClick();
        // Turning back on the first page leaves the reader there.
        assertEquals("1/3", counter.getText().toString());
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.painting_tool_bottom).performClick();
        }
        // Three forward turns from page 1 stop at the last page instead of reaching 4/3.
        assertEquals("3/3", counter.getText().toString());
        activity.findViewById(R.id.painting_tool_top).performClick();
        assertEquals("2/3", counter.getText().toString());

        activity.findViewById(R.id.iv_language).performClick();
        assertEquals("2/3", counter.getText().toString());
        // Switching language keeps the counter at 2/3, while the player now holds the first page
        // in the second language.
        assertEquals(sound("1_en"), mPlayer.getCurrentSongInfo().obj);
        mPlayer.action(MusicService.MUSIC_ACTION_NEXT, "");
        TestServer.await(() -> true);
        assertEquals(sound("2_en"), mPlayer.getCurrentSongInfo().obj);
        mPlayer.action(MusicService.MUSIC_ACTION_PREVIOUS, "");
        mPlayer.action(MusicService.MUSIC_ACTION_PREVIOUS, "");
        TestServer.await(() -> true);
        // From the second page, two PREVIOUS actions end on page 3, so the counter follows the
        // player, which goes around from the first page to the last.
        assertEquals("3/3", counter.getText().toString());

        CheckBox play = activity.findViewById(R.id.painting_tool_play);
        play.performClick();
        // The play box toggles MusicService's static current action, first to pause and then back
        // to play.
        assertEquals(MusicService.MUSIC_ACTION_PAUSE, MusicService.MUSIC_CURRENT_ACTION);
        play.performClick();
        assertEquals(MusicService.MUSIC_ACTION_PLAY, MusicService.MUSIC_CURRENT_ACTION);
    }

    @Test
    public void aLanguageWithoutPagesAndControlsWithoutAReply() throws Exception {
        PicbookList album = new PicbookList();
        album.set_id("pb2");
        album.setMoreLanguage(true);
        BookActivity activity = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra("item", album)).setup().get();
        TextView counter = activity.findViewById(R.id.tv_datainfo);
        TestServer.await(() -> counter.getText().length() > 0);
        activity.findViewById(R.id.painting_tool_bottom).performClick();
        assertEquals("2/2", counter.getText().toString());
        activity.findViewById(R.id.iv_language).performClick();
        activity.findViewById(R.id.iv_language).performClick();
        // pb2 has two pages; two language switches from page 2 come back at 1/2 rather than 2/2.
        assertEquals("1/2", counter.getText().toString());

        // offline, another album gets no pages, not this album's kept ones; its controls do nothing
        mServer.stop();
        album.set_id("pb1");
        BookActivity other = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra("item", album)).setup().get();
        TestServer.await(() -> other.findViewById(R.id.lloading).getVisibility() != View.VISIBLE);
        other.findViewById(R.id.painting_tool_bottom).performClick();
        other.findViewById(R.id.iv_language).performClick();
        // An empty counter shows that neither the page turn nor the language switch produced a
        // page.
        assertEquals("", ((TextView) other.findViewById(R.id.tv_datainfo)).getText().toString());
    }

    @Test
    public void withoutAnAlbumItCloses() {
        BookActivity activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        // Without an "item" extra the activity shows the data-error toast and finishes.
        assertEquals("数据异常，无法打开~", TestServer.toast());
        assertTrue(activity.isFinishing());
    }
}
