/*
 * Sets up the app-wide helper libraries once at process start, binds the music service, and keeps
 * the player interface it gets back.
 */
package cn.zalrabex.sinolib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.music.player.IMusicPlayer;
import com.music.player.lib.MusicService;
import com.squareup.picasso.PicassoProvider;

/**
 * 应用基类：初始化工具库、网络库与图片库，绑定音乐服务
 */
public class BaseApp extends Application {
    private IMusicPlayer mMusicPlayerService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding completes after onCreate returns, so getMusicPlayerService gives null until
            // this runs and again after a disconnect.
            mMusicPlayerService = IMusicPlayer.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMusicPlayerService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        OkGo.getInstance().init(this);
        // 清单里没有 Picasso 的内容提供者，在此给 Picasso 上下文
        new PicassoProvider().attachInfo(this, null);
        // BIND_AUTO_CREATE starts the service if needed; BookActivityTest hands its own binder to
        // this connection.
        bindService(new Intent(this, MusicService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public IMusicPlayer getMusicPlayerService() {
        return mMusicPlayerService;
    }
}
