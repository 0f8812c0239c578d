/*
 * Drives MusicService through its bound IMusicPlayer interface, with two one-second sources
 * registered in the MediaPlayer shadow and a listener that records each callback's what and arg1.
 * Tests play a comma-separated list, pause, resume and step next and previous with wrap-around,
 * run the looper past the end of the last entry, switch to random mode, and feed audio focus
 * changes straight to the service. The static MUSIC_CURRENT_ACTION and the private mMediaPlayer
 * field are read to check state the interface does not expose. Random mode is switched back to
 * repeat in a finally block.
 */
package com.music.player.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;

import cn.zalrabex.single.TestServer;

import com.music.player.IMusicPlayer;
import com.music.player.IMusicPlayerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The music service through IMusicPlayer, as BookActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private static final String A = "http://127.0.0.1/a.mp3";
    private static final String B = "http://127.0.0.1/b.mp3";

    private MusicService mService;
    private IMusicPlayer mPlayer;
    /**
     * Each entry is the what and arg1 of one listener callback, in the order they arrived.
     */
    private final List<int[]> mHeard = new ArrayList<>();

    @Before
    public void bind() throws Exception {
        // the device's decoder: each source plays for one second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only create runs, so onBind is called by hand to get the binder.
        mService = Robolectric.buildService(MusicService.class).create().get();
        // asInterface on a local binder returns the service's own stub, so every call runs
        // synchronously on the test thread.
        mPlayer = IMusicPlayer.Stub.asInterface(mService.onBind(new Intent(mService, MusicService.class)));
        mPlayer.registerListener(new IMusicPlayerListener.Stub() {
            @Override
            public void action(int what, Message message) {
                mHeard.add(new int[]{what, message.arg1});
            }
        });
    }

    private String current() throws Exception {
        // The current song's URL comes back in the message's obj.
        return (String) mPlayer.getCurrentSongInfo().obj;
    }

    @Test
    public void playsPausesAndWrapsTheList() throws Exception {
        // The list is a single string of URLs joined by commas; playing starts with its first
        // entry.
        mPlayer.action(MusicService.MUSIC_ACTION_PLAY, A + "," + B);
        assertEquals(A, current());
        assertEquals(MusicService.MUSIC_ACTION_PLAY, mHeard.get(0)[0]);
        assertEquals(0, mHeard.get(0)[1]);

        mPlayer.action(MusicService.MUSIC_ACTION_PAUSE, "");
        // MUSIC_CURRENT_ACTION is static, so it holds the last action of any service instance, not
        // only this one.
        assertEquals(MusicService.MUSIC_ACTION_PAUSE, MusicService.MUSIC_CURRENT_ACTION);
        mPlayer.action(MusicService.MUSIC_ACTION_CONTINUE_PLAY, "");
        assertEquals(MusicService.MUSIC_ACTION_PLAY, MusicService.MUSIC_CURRENT_ACTION);

        mPlayer.action(MusicService.MUSIC_ACTION_NEXT, "");
        assertEquals(B, current());
        // Next from B, the last of two entries, wraps to A, and previous from A then wraps back to
        // B.
        mPlayer.action(MusicService.MUSIC_ACTION_NEXT, "");
        assertEquals(A, current());
        mPlayer.action(MusicService.MUSIC_ACTION_PREVIOUS, "");
        assertEquals(B, current());
    }

    @Test
    public void completionOfTheLastEntryIsReported() throws Exception {
        mPlayer.action(MusicService.MUSIC_ACTION_PLAY, A + "," + B);
        // Previous from A wraps to B, so what plays next is the end of the list.
        mPlayer.action(MusicService.MUSIC_ACTION_PREVIOUS, "");
        assertEquals(B, current());
        // The field is read after play starts; the later test re-reads it after each new play.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(mService, "mMediaPlayer");
        // Two seconds of looper time go past B's one-second length, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MusicService.MUSIC_ACTION_PLAY_COMPLET, mHeard.get(mHeard.size() - 1)[0]);
        // Outside random mode, finishing the last entry reports MUSIC_ACTION_PLAY_COMPLET, sets
        // the current action to pause and leaves the player stopped.
        assertEquals(MusicService.MUSIC_ACTION_PAUSE, MusicService.MUSIC_CURRENT_ACTION);
        assertEquals(false, mediaPlayer.isPlaying());
    }

    @Test
    public void randomPlayGoesOnPastTheLastEntry() throws Exception {
        // The mode is sent as an action with an empty argument, before play starts.
        mPlayer.action(MusicService.MUSIC_PLAY_MODE_RANDOM, "");
        try {
            mPlayer.action(MusicService.MUSIC_ACTION_PLAY, A + "," + B);
            mPlayer.action(MusicService.MUSIC_ACTION_PREVIOUS, "");
            MediaPlayer mediaPlayer = ReflectionHelpers.getField(mService, "mMediaPlayer");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // In random mode the end of the last entry goes on to play another one; await runs the
            // looper until the player read above is playing again.
            TestServer.await(mediaPlayer::isPlaying);
        } finally {
            // Set back in finally so that even a failure here leaves later tests in repeat mode.
            mPlayer.action(MusicService.MUSIC_PLAY_MODE_REPEAT, "");
        }
    }

    @Test
    public void audioFocusFollowsTheUserAndIsGivenBack() throws Exception {
        mPlayer.action(MusicService.MUSIC_ACTION_PLAY, A);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(mService, "mMediaPlayer");
        // A transient loss pauses and the following gain resumes, because the user had not paused.
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mediaPlayer.isPlaying());
        // paused by the user: regained focus does not play
        mPlayer.action(MusicService.MUSIC_ACTION_PAUSE, "");
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mediaPlayer.isPlaying());

        // after a permanent loss the next play still plays
        mService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        mPlayer.action(MusicService.MUSIC_ACTION_MUTE, "");
        mPlayer.action(MusicService.MUSIC_ACTION_PLAY, B);
        // Re-read because playing B may have replaced the player.
        mediaPlayer = ReflectionHelpers.getField(mService, "mMediaPlayer");
        assertTrue(mediaPlayer.isPlaying());

        // onDestroy is called directly; it must release the player to END and abandon audio focus
        // with the service as the listener.
        mService.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertEquals(mService, shadowOf((AudioManager) mService.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
    }
}
