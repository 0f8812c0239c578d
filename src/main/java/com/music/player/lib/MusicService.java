/*
 * Plays a list of audio sources in a bound service, driven by integer commands that other
 * processes send through the IMusicPlayer binder. A PLAY command with comma-separated data
 * replaces the list and starts its first entry; other commands pause, continue, stop, seek, mute,
 * step through the list or set the play mode. Each track goes through play, which notifies
 * registered listeners, then playSong, which stops and resets the single MediaPlayer, loads the
 * source, prepares it synchronously and starts it. On completion, the static play mode decides,
 * after a one-second timer, whether the next, a random or the same entry plays, or whether
 * listeners get a list-complete message. Audio focus changes pause, duck, resume or release the
 * player, and playSong rebuilds a released player.
 */
package com.music.player.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.music.player.IMusicPlayer;
import com.music.player.IMusicPlayerListener;
import com.music.player.lib.utils.MusicLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程播放音乐的对象
 */
public class MusicService extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = MusicService.class.getSimpleName();

    /** 正在播放 */
    public static final int MUSIC_ACTION_PLAY = 0xff;
    /** 上一首 */
    public static final int MUSIC_ACTION_PREVIOUS = 0x100;
    /** 下一首 */
    public static final int MUSIC_ACTION_NEXT = 0x101;
    /** 静音 */
    public static final int MUSIC_ACTION_MUTE = 0x102;
    /** 暂停 */
    public static final int MUSIC_ACTION_PAUSE = 0x103;
    /** 停止 */
    public static final int MUSIC_ACTION_STOP = 0x104;
    /** 定位播放 */
    public static final int MUSIC_ACTION_SEEK_PLAY = 0x10e;
    /** 继续播放 */
    public static final int MUSIC_ACTION_CONTINUE_PLAY = 0x118;
    /** 播放完成 */
    public static final int MUSIC_ACTION_PLAY_COMPLET = 0x122;

    /** 循环播放 */
    public static final int MUSIC_PLAY_MODE_REPEAT = 0x7d1;
    /** 无限随机播放 */
    public static final int MUSIC_PLAY_MODE_RANDOM = 0x7d2;
    /** 单曲播放 */
    public static final int MUSIC_PLAY_MODE_SINGLE = 0x7d3;


    /**
     * Listener action code sent with the prepared notification, whose message carries
     * MUSIC_ACTION_SEEK_PLAY; the other notifications pass their own MUSIC_ACTION_* code as the
     * action.
     */
    public static final int PLAYER_LISTENER_ACTION_NORMAL = 0x3e9;
    public static final int PLAYER_LISTENER_ACTION_DANGER = 0x3ed;


    /** 当前的播放动作 **/
    public static int MUSIC_CURRENT_ACTION = -1;
    /** 当前的播放模式 **/
    public static int MUSIC_CURRENT_MODE = MUSIC_PLAY_MODE_REPEAT;

    /**
     * Listeners registered over the binder; RemoteCallbackList drops a listener whose process
     * dies, and sendMessage walks it between beginBroadcast and finishBroadcast.
     */
    private RemoteCallbackList<IMusicPlayerListener> mListenerList = new RemoteCallbackList<>();

    /**
     * One player is reused for every track; it is set to null on permanent focus loss or destroy,
     * and playSong recreates it through onCreate.
     */
    private MediaPlayer mMediaPlayer;
    private Timer mTimer;

    //音乐列表
    private ArrayList<String> mMusicList = new ArrayList<>();
    //当前播放位置
    private int currentPosition;

    /**
     * Runs modePlay one second after a track completes, on the timer's own thread; a cancelled
     * Timer cannot be reused, so every cancel also sets it to null and the next completion makes a
     * new one.
     */
    private Timer mDelayTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 在service开启的时候初始化MediaPlayer
     */
    @Override
    public void onCreate() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with each new player: when the service is created, and again when a
        // play follows a permanent loss of focus. It is not requested per track.
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers before releasing the player keeps a pending modePlay from running
        // against the released player.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
            mDelayTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }

    /**
     * 播放音乐
     * @param currentMusic 播放的音乐地址
     */
    public void playSong(String currentMusic) {
        try {
            MusicLog.i(TAG, "正在播放的音乐：" + currentMusic + ", currentPosition:" + currentPosition);
            // 永久失去焦点时播放器已释放，重新创建并申请焦点
            if (mMediaPlayer == null) {
                // onCreate builds a new MediaPlayer, attaches this service's listeners and
                // requests focus again.
                onCreate();
            }
            // stopSong also cancels the delay timer, so a pending next-track task from the
            // previous completion cannot fire over this track; reset then returns the player to
            // idle so a new data source can be set.
            stopSong();
            mMediaPlayer.reset();
            //处理音乐文件，来源于网络或assets
            if (currentMusic.startsWith("http")) {
                mMediaPlayer.setDataSource(currentMusic);
            }else if (currentMusic.startsWith("file")) {
                AssetManager am = getAssets();
                // Drops the first 22 characters and opens the rest as an asset path; a shorter
                // string throws and ends in STOP.
                String fileName = currentMusic.substring(22);
                AssetFileDescriptor afd = am.openFd(fileName);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed as soon as setDataSource returns.
                afd.close();
            }

            // prepare blocks until the source is ready, which for an http address includes
            // buffering on the calling thread.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            MUSIC_CURRENT_ACTION = MUSIC_ACTION_PLAY;
        } catch (Throwable e) {
            MusicLog.e(TAG, "music_serice_playSong_error:" + e.toString());
            // Any failure, such as a missing asset or a network error, reaches listeners as STOP
            // right after the PLAY that play already sent.
            onStopPlay();
        }

    }

    /**
     * 暂停音乐
     */
    public void pauseSong() {
        // PAUSE is set even when nothing is playing, so a later focus gain will not restart the
        // player.
        MUSIC_CURRENT_ACTION = MUSIC_ACTION_PAUSE;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            onPausePlay();
        }
        // Dropping the delay timer keeps a pending next track from starting after the pause.
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
            mDelayTimer = null;
        }
    }

    /**
     * 继续播放音乐
     */
    public void continuePlaySong() {
        // A stopped player must be played again from its source, not continued.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && MUSIC_CURRENT_ACTION != MUSIC_ACTION_STOP) {
            MUSIC_CURRENT_ACTION = MUSIC_ACTION_PLAY;
            mMediaPlayer.start();
            onStartPlay();
        }
    }

    /**
     * 停止音乐
     */
    public void stopSong() {
        // The player stays allocated in the stopped state; playSong resets it before loading
        // again, and continuePlaySong will not start it while the action is STOP.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            MUSIC_CURRENT_ACTION = MUSIC_ACTION_STOP;

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mDelayTimer != null) {
                mDelayTimer.cancel();
                mDelayTimer = null;
            }
        }
    }

    /**
     * 定位播放某一点
     * @param mesc 单位：毫秒 （与getCurrentPosition()获取的时间单位一致）
     */
    public void seekPlaySong(int mesc) {
        // Seeks are ignored while paused or stopped, so only a playing track moves.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(mesc);
        }
    }

    /**
     * 通过onError方法可以捕获到错误信息
     * 需要注意的是当发生错误时，播放会的状态会变为错误，
     * 需要调用reset方法来重置Player状态
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MusicLog.e(TAG, "music service onError ...");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * prepare完成后回调，通知监听者开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        onPlaying();
    }

    private void onPlaying() {
        Message m = Message.obtain();
        m.what = MUSIC_ACTION_SEEK_PLAY;
        m.arg1=currentPosition;
        sendMessage(PLAYER_LISTENER_ACTION_NORMAL, m);
    }

    /**
     * 暂停音乐的时候调用
     */
    public void onPausePlay() {
        // In every notification, arg1 is the index of the current track in mMusicList.
        Message m = Message.obtain();
        m.what = MUSIC_ACTION_PAUSE;
        m.arg1=currentPosition;
        sendMessage(MUSIC_ACTION_PAUSE, m);
    }

    private void onStartPlay() {
        Message m = Message.obtain();
        m.what = MUSIC_ACTION_PLAY;
        m.arg1=currentPosition;
        sendMessage(MUSIC_ACTION_PLAY, m);
    }

    private void onStopPlay() {
        Message m = Message.obtain();
        m.what = MUSIC_ACTION_STOP;
        m.arg1=currentPosition;
        sendMessage(MUSIC_ACTION_STOP, m);
    }

    /**
     * 列表播放完成的时候调用
     */
    private void onPlayComplet() {
        // Setting PAUSE at the list end keeps a later focus gain from restarting the last track.
        MUSIC_CURRENT_ACTION = MUSIC_ACTION_PAUSE;

        Message message = Message.obtain();
        message.what = MUSIC_ACTION_PLAY_COMPLET;
        message.arg1=currentPosition;
        sendMessage(MUSIC_ACTION_PLAY_COMPLET, message);
    }

    private void sendMessage(int action, Message m) {
        try {
            // beginBroadcast must be paired with finishBroadcast, which the finally block does
            // even when a callback throws; since the catch sits outside the loop, a
            // RemoteException from one listener skips the remaining ones for this message.
            int count = mListenerList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IMusicPlayerListener broadcastItem = mListenerList.getBroadcastItem(i);
                if (broadcastItem != null) {
                    broadcastItem.action(action, m);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            try {
                mListenerList.finishBroadcast();
            } catch (IllegalArgumentException e) {
                //ignore
            }
        }
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the last index ends the list in repeat and single mode, so no further track is
        // scheduled from there; infinite random play goes on.
        if (MUSIC_CURRENT_MODE != MUSIC_PLAY_MODE_RANDOM && currentPosition >= mMusicList.size() - 1) {//播放完成
            onPlayComplet();
        }else {
            // Example with three entries: completing index 1 schedules modePlay, which plays index
            // 2 in repeat mode and index 1 again in single mode; completing index 2 in either mode
            // goes to onPlayComplet instead.
            if(mDelayTimer == null) {
                mDelayTimer = new Timer();
            }

            mDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    modePlay();
                }
            }, 1000);
        }
    }

    //播放模式
    private void modePlay() {
        // Runs from the completion timer or from a NEXT command; an unknown mode plays nothing.
        switch (MUSIC_CURRENT_MODE) {
            case MUSIC_PLAY_MODE_REPEAT: //下一首
                nextSong();
                break;
            case MUSIC_PLAY_MODE_RANDOM: //随机
                if (mMusicList != null && mMusicList.size() > 0) {
                    // The random index may equal the current one; with one entry it is always 0,
                    // so a track can repeat.
                    currentPosition = new Random().nextInt(mMusicList.size());
                    play();
                }
                break;
            case MUSIC_PLAY_MODE_SINGLE: //单首
                play();
                break;
            default:
                break;
        }
    }

    /**
     * Empty data replays the current index of the existing list; otherwise the list is replaced by
     * the comma-separated entries and play starts at index 0, so "a,b" gives entries a and b and
     * plays a.
     */
    private void onActionPlay(String data) {
        if (TextUtils.isEmpty(data)) {
            play();
        }else {
            currentPosition = 0;
            mMusicList.clear();
            Collections.addAll(mMusicList, data.split(","));
            play();
        }
    }

    /**
     * Wraps from index 0 to the last entry; with an empty list the index becomes -1 and play
     * returns before using it.
     */
    private void previousSong() {
        if(currentPosition > 0) {
            currentPosition--;
        }else {
            currentPosition = mMusicList.size()-1;
        }

        play();
    }

    /**
     * Wraps past the last entry to 0; with three entries, index 2 becomes 3, which is reset to 0.
     */
    private void nextSong() {
        currentPosition++;
        if (currentPosition >= mMusicList.size()) {
            currentPosition = 0;
        }
        play();
    }

    private void play() {
        // An empty list makes play do nothing, with no listener notification.
        if (mMusicList.isEmpty()) {
            return;
        }

        String currentSong = mMusicList.get(currentPosition);
        // An empty entry, such as one from two commas in a row, is skipped without notifying
        // listeners or stopping the current track.
        if (!TextUtils.isEmpty(currentSong)) {
            // Listeners hear PLAY before playSong runs, so they are told even if the source then
            // fails to load; such a failure is followed by STOP.
            onStartPlay();
            playSong(currentSong);
        }
    }

    /**
     * functon  解决各个应用同时播放的问题
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each branch dereferences mMediaPlayer, which is null between a permanent loss and the
        // next playSong.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN://重新获取了焦点;
                if (MUSIC_CURRENT_ACTION == MUSIC_ACTION_PLAY) {//用户没有暂停或停止时才继续
                    mMediaPlayer.start();//重新开始播放
                }
                // Volume is restored on every gain, which undoes ducking and any MUTE command.
                mMediaPlayer.setVolume(1.0f, 1.0f);//恢复音量
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂的丢失音频焦点
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();//暂停播放
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS://永久的失去焦点;
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                // Releasing leaves MUSIC_CURRENT_ACTION unchanged; the next playSong builds a new
                // player and requests focus again.
                mMediaPlayer.release();
                mMediaPlayer = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://瞬间的丢失焦点
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setVolume(0.1f, 0.1f);//降低音量
                }
                break;
        }
    }

    //提供了第三方跨进程之间的通信的方法
    Binder mBinder = new IMusicPlayer.Stub() {
        @Override
        public void action(int action, String data) throws RemoteException {
            // Mode codes only change the static mode read at the next completion or NEXT; they do
            // not start playback.
            switch (action) {
                case MUSIC_PLAY_MODE_REPEAT://循环播放
                    MUSIC_CURRENT_MODE = MUSIC_PLAY_MODE_REPEAT;
                    break;
                case MUSIC_PLAY_MODE_RANDOM://随机播放
                    MUSIC_CURRENT_MODE = MUSIC_PLAY_MODE_RANDOM;
                    break;
                case MUSIC_PLAY_MODE_SINGLE://单曲播放
                    MUSIC_CURRENT_MODE = MUSIC_PLAY_MODE_SINGLE;
                    break;

                case MUSIC_ACTION_PLAY: //第三方使用时,正在播放
                    onActionPlay(data);
                    break;
                case MUSIC_ACTION_PREVIOUS://第三方使用时,上一首
                    previousSong();
                    break;
                case MUSIC_ACTION_NEXT://第三方使用时,下一首
                    // NEXT follows the current mode, so it replays the track in single mode and
                    // picks a random index in random mode.
                    modePlay();
                    break;

                // Mute lasts until a focus gain sets the volume back to full.
                case MUSIC_ACTION_MUTE://第三方使用时,静音,设置音量为0
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0f, 0f);
                    }
                    break;
                case MUSIC_ACTION_PAUSE://第三方使用时,暂停
                    pauseSong();
                    break;
                case MUSIC_ACTION_STOP://第三方使用时,停止
                    stopSong();
                    break;
                case MUSIC_ACTION_CONTINUE_PLAY://第三方使用时,继续播放
                    continuePlaySong();
                    break;
                case MUSIC_ACTION_SEEK_PLAY://第三方使用时,定位播放某一点
                    // data must be a decimal millisecond count; a non-numeric string makes
                    // parseInt throw NumberFormatException out of this method.
                    seekPlaySong(Integer.parseInt(data));
                    break;

                default:
                    break;
            }
        }

        @Override
        public void registerListener(IMusicPlayerListener cb) throws RemoteException {
            if (cb != null) {
                mListenerList.register(cb);
            }
        }

        @Override
        public void unregisterListener(IMusicPlayerListener cb) throws RemoteException {
            if (cb != null) {
                mListenerList.unregister(cb);
            }
        }

        @Override
        public Message getCurrentSongInfo() throws RemoteException {
            // Returns an empty message when the list is empty; otherwise obj holds the entry
            // string at the current index.
            Message m = Message.obtain();
            if (mMusicList != null && mMusicList.size() > 0) {
                m.obj = mMusicList.get(currentPosition);
            }
            return m;
        }
    };
}
