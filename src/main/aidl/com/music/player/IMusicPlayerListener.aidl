package com.music.player;

import android.os.Message;

interface IMusicPlayerListener {
    void action(int what, in Message message);
}
