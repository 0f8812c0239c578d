package com.music.player;

import android.os.Message;
import com.music.player.IMusicPlayerListener;

interface IMusicPlayer {
    void action(int action, String data);
    void registerListener(IMusicPlayerListener cb);
    void unregisterListener(IMusicPlayerListener cb);
    Message getCurrentSongInfo();
}
