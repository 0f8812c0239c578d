/*
 * Shows a picture book one page at a time. initData reads a PicbookList from the intent extra
 * "item", and excuteUrl posts its id to the server; handleResult turns the reply into
 * PicbookListDetail pages kept in mAllResults. filterResultFromLanguage copies one language's
 * pages into mResults, and the shared index count picks the page that showPic loads. playPicSound
 * sends every page's sound to the music service, whose listener messages return through mHandler
 * to move count and update the controls. Swipes, the arrow buttons and the play box turn pages or
 * send commands to the same service, and onDestroy unregisters the listener and stops playback.
 */
package cn.zalrabex.single.ui.book;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrabex.single.R;
import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.single.base.FrameApp;
import cn.zalrabex.single.model.PicbookList;
import cn.zalrabex.single.model.PicbookListDetail;
import cn.zalrabex.sinolib.server.JsonCallback;
import cn.zalrabex.sinolib.server.ServerData;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.music.player.IMusicPlayer;
import com.music.player.IMusicPlayerListener;
import com.music.player.lib.MusicService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BookActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private CheckBox cb_play;
    private LinearLayout playrl;
    private TextView tv_datainfo;
    private ImageView pv_img;
    /**
     * True while the overlay controls are hidden, so the next tap reveals them; false while they
     * are visible, so the next tap hides them.
     */
    private boolean show = true;
    /**
     * Index of the current page in mResults. Paging, language filtering and the service's PLAY
     * messages all read and write it.
     */
    private int count;
    /**
     * Set by playPicSound from the current page's sound field. Only when it is true do taps and
     * playback completion reveal playrl.
     */
    private boolean hasSoundInfo;

    /**
     * Fetched from FrameApp by validMusicPlayerService and retried on each call while it is null;
     * commands are skipped while it stays null.
     */
    private IMusicPlayer mMusicPlayerService;

    /**
     * Ignores the what argument and forwards the service's Message unchanged, so handleMessage
     * switches on the message's own what field. Any Throwable from sending is swallowed.
     */
    IMusicPlayerListener mPlayerListener = new IMusicPlayerListener.Stub() {
        @Override
        public void action(int what, Message message) throws RemoteException {
            try {
                LogUtils.i("收到了消息：要播放");
                mHandler.sendMessage(message);
            } catch (Throwable throwable) {
            }
        }
    };

    /**
     * Built without a Looper, so it is bound to the looper of the thread that constructs the
     * activity, and the view updates below run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MusicService.MUSIC_ACTION_PLAY:
                    // The service sends the page index in arg1, and it becomes the current page.
                    // An index outside mResults leaves the page shown as it is.
                    count = msg.arg1;
                    showPic();
                    break;
                case MusicService.MUSIC_ACTION_SEEK_PLAY:
                    // A seek that resumes playback only marks the play box as checked.
                    cb_play.setChecked(true);
                    break;
                case MusicService.MUSIC_ACTION_PLAY_COMPLET:
                    // When playback completes, the overlay is shown as after a reveal tap: playrl
                    // only if the page has sound, and the language button only for multi-language
                    // books. show becomes false, so the next tap hides the overlay.
                    if (hasSoundInfo) {
                        playrl.setVisibility(View.VISIBLE);
                    }
                    back.setVisibility(View.VISIBLE);
                    tv_datainfo.setVisibility(View.VISIBLE);
                    if (mPicbookList.isMoreLanguage()) {
                        mLanguageStr.setVisibility(View.VISIBLE);
                    } else {
                        mLanguageStr.setVisibility(View.INVISIBLE);
                    }
                    show = false;
                    cb_play.setChecked(false);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Keeps the display awake while the book is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book);
        lloading = findViewById(R.id.lloading);
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        mLanguageStr = findViewById(R.id.iv_language);
        // The tag holds the language number currently shown, 1 or 2. Each tap flips it and filters
        // the pages again by the new value; before the pages have loaded a tap does nothing.
        mLanguageStr.setTag(1);
        mLanguageStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllResults == null) {
                    return;
                }
                if (1 == (Integer) mLanguageStr.getTag()) {
                    mLanguageStr.setTag(2);
                    filterResultFromLanguage(2);
                } else {
                    mLanguageStr.setTag(1);
                    filterResultFromLanguage(1);
                }
            }
        });

        findViewById(R.id.painting_tool_top).setOnClickListener(this);
        findViewById(R.id.painting_tool_bottom).setOnClickListener(this);
        cb_play = findViewById(R.id.painting_tool_play);
        cb_play.setOnClickListener(this);
        pv_img = findViewById(R.id.iv_paintingtool_bg);
        playrl = findViewById(R.id.painting_tool_ll);
        // The play controls stay hidden until a tap reveals them.
        playrl.setVisibility(View.GONE);
        tv_datainfo = findViewById(R.id.tv_datainfo);
        // Action 0 only looks up the service and registers the listener. No command is sent and
        // the play box is left unchecked.
        validMusicPlayerService(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.painting_tool_top) {
            // The top button turns back a page and the bottom button turns forward.
            Play_BorF(false);
        } else if (id == R.id.painting_tool_bottom) {
            Play_BorF(true);
        } else if (id == R.id.painting_tool_play) {
            // A RemoteException from the service is printed and otherwise ignored.
            try {
                onPlayBtnPress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_paintingtool_bg) {
            if (show) {
                if (hasSoundInfo) {
                    cb_play.setVisibility(View.VISIBLE);
                } else {
                    cb_play.setVisibility(View.INVISIBLE);
                }
                playrl.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                tv_datainfo.setVisibility(View.VISIBLE);
                if (mPicbookList.isMoreLanguage()) {
                    mLanguageStr.setVisibility(View.VISIBLE);
                } else {
                    mLanguageStr.setVisibility(View.INVISIBLE);
                }
                show = false;
            } else {
                cb_play.setVisibility(View.GONE);
                playrl.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                tv_datainfo.setVisibility(View.GONE);
                mLanguageStr.setVisibility(View.GONE);
                show = true;
            }
        }
    }


    private GestureDetector mDectector;
    private ArrayList<PicbookListDetail> mAllResults;
    private PicbookList mPicbookList;
    private View mLanguageStr;
    private View lloading;
    private ArrayList<PicbookListDetail> mResults;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is created on the first touch and reused after that. Every event is also
        // passed to the superclass, and the superclass result is returned.
        if (mDectector == null) {
            mDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Same toggle as the click handler, except that it leaves cb_play's own
                    // visibility untouched.
                    if (show) {
                        if (hasSoundInfo) {
                            playrl.setVisibility(View.VISIBLE);
                        }
                        back.setVisibility(View.VISIBLE);
                        tv_datainfo.setVisibility(View.VISIBLE);
                        if (mPicbookList.isMoreLanguage()) {
                            mLanguageStr.setVisibility(View.VISIBLE);
                        } else {
                            mLanguageStr.setVisibility(View.INVISIBLE);
                        }
                        show = false;
                    } else {
                        playrl.setVisibility(View.GONE);
                        back.setVisibility(View.GONE);
                        tv_datainfo.setVisibility(View.GONE);
                        mLanguageStr.setVisibility(View.GONE);
                        show = true;
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Flings that drift more than 100 px vertically, or move slower than 100 px/s
                    // horizontally, are consumed without turning. A drag 250 px to the right at
                    // 500 px/s goes back a page, and 250 px to the left goes forward; a horizontal
                    // travel of 200 px or less falls through to the default.
                    if (Math.abs(e2.getRawY() - e1.getRawY()) > 100) {
                        return true;
                    }
                    if (Math.abs(velocityX) < 100) {
                        return true;
                    }
                    if (e2.getRawX() - e1.getRawX() > 200) {
                        Play_BorF(false);
                        return true;
                    }
                    if (e1.getRawX() - e2.getRawX() > 200) {
                        Play_BorF(true);
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        mDectector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void initData() {
        // Without a book there is nothing to request, so a toast is shown and the activity closes.
        // mLanguageStr must already be set by initView for the visibility calls below.
        mPicbookList = (PicbookList) getIntent().getSerializableExtra("item");
        if (mPicbookList == null) {
            ToastUtils.showShort("数据异常，无法打开~");
            finish();
            return;
        }
        if (mPicbookList.isMoreLanguage()) {
            mLanguageStr.setVisibility(View.VISIBLE);
        } else {
            mLanguageStr.setVisibility(View.INVISIBLE);
        }
        // The loading view is hidden again by handleResult or by onError.
        excuteUrl();
    }

    private void excuteUrl() {
        String url = ServerManagerConfig.mBaseUrl + "/ProductRecommend/picbookdetail";
        // The response is cached under the URL and the album id for one hour (1000*60*60 ms). With
        // REQUEST_FAILED_READ_CACHE, the cached copy is delivered only when the network request
        // fails, and it goes through the same handleResult.
        PostRequest<ServerData> request = OkGo.<ServerData>post(url)
                .params("relationAlbumID", mPicbookList.get_id())
                .tag(this)
                .cacheKey(url + "?relationAlbumID=" + mPicbookList.get_id())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(1000 * 60 * 60);

        request.execute(new JsonCallback<ServerData>(ServerData.class) {
            @Override
            public void onSuccess(Response<ServerData> response) {
                handleResult(response);
            }

            @Override
            public void onCacheSuccess(Response<ServerData> response) {
                super.onCacheSuccess(response);
                handleResult(response);
            }

            @Override
            public void onError(Response<ServerData> response) {
                super.onError(response);
                LogUtils.i("请求异常了");
                lloading.setVisibility(View.INVISIBLE);
                // The network toast appears only when the exception has a non-empty message
                // containing "java.net". Every other failure just hides the loading view.
                Throwable throwable = response.getException();
                String message = throwable == null ? "" : throwable.getMessage();
                if (throwable != null && !TextUtils.isEmpty(message)) {
                    if (message.contains("java.net")) {
                        ToastUtils.showShort("网络异常，请稍候再试~");
                    }
                }
            }
        });
    }

    private void handleResult(Response<ServerData> response) {
        ServerData data = response.body();
        // An empty or null page list shows the server's msg text instead, and mResults keeps
        // whatever it held before.
        mAllResults = data.convert(GsonUtils.getListType(PicbookListDetail.class), null);
        if (mAllResults == null || mAllResults.isEmpty()) {
            ToastUtils.showShort(data.msg);
        } else {
            //默认加载语言1的结果
            filterResultFromLanguage(1);
        }
        lloading.setVisibility(View.INVISIBLE);
    }

    /**
     * mAllResults must already be loaded, since the loop reads it directly. The current page index
     * count is kept across language switches, and goes back to the first page when the new language
     * has fewer pages.
     */
    private void filterResultFromLanguage(int language) {
        if (mResults != null) {
            mResults.clear();
        } else {
            mResults = new ArrayList<>();
        }
        for (PicbookListDetail result : mAllResults) {
            if (result.getPicLanguage() == language) {
                mResults.add(result);
            }
        }
        // For example, with count 7 and a new language of 5 pages, count becomes 0. With count 2
        // and 5 pages, it stays 2.
        if (count >= mResults.size()) {
            count = 0;
        }
        //切换显示
        showPic();
        //重新设置音频
        playPicSound();
    }

    private void Play_BorF(boolean isBottom) {
        // count stays within 0..size-1. With 5 pages, forward stops at count 4 and back stops at
        // 0. While the pages are still loading there is no page to turn to.
        if (isBottom || count > 0) {
            if (isBottom) {
                if (mResults == null || count >= mResults.size() - 1) {
                    return;
                }
                count++;
                // The player is told NEXT for a forward turn and PREVIOUS for a backward one, and
                // the play box is checked, before the new picture is shown.
                validMusicPlayerService(MusicService.MUSIC_ACTION_NEXT);
                showPic();
            } else {
                if (count <= 0) {
                    return;
                }
                count--;
                validMusicPlayerService(MusicService.MUSIC_ACTION_PREVIOUS);
                showPic();
            }
        }
    }

    /**
     * 显示图片
     */
    private void showPic() {
        // A language without pages, or a page index from the other language's sound, shows nothing.
        if (count >= mResults.size()) {
            return;
        }
        // Shows a 1-based position; count 2 of 10 pages reads "3/10".
        tv_datainfo.setText((count + 1) + "/" + mResults.size());
        String imgUrl = ServerManagerConfig.SOURCE_DOMAIN + mResults.get(count).getPicImg();
        LogUtils.i("正在切换图片：" + count + ", imgUrl:" + imgUrl);
        // Picasso scales the image to fit within half the screen's width and half its height,
        // keeping its aspect ratio, before placing it in pv_img.
        Picasso.get().load(imgUrl).resize(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 2).centerInside().into(pv_img);
    }

    /**
     * Only the current page's sound field decides hasSoundInfo. When that field is present, each
     * page's sound path in mResults is prefixed with SOURCE_DOMAIN and joined with commas in page
     * order, so three pages give "A,B,C" with no trailing comma. The string goes to the service
     * from FrameApp, not through mMusicPlayerService. Any Throwable is swallowed; an empty
     * mResults throws at get and leaves hasSoundInfo false.
     */
    private void playPicSound() {
        try {
            hasSoundInfo = false;
            String s = mResults.get(count).getPicSound();
            if (TextUtils.isEmpty(s)) {
                LogUtils.i("此绘本是纯图片的，无音频数据");
                return;
            }
            hasSoundInfo = true;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mResults.size(); i++) {
                if (i < mResults.size() - 1) {
                    sb.append(ServerManagerConfig.SOURCE_DOMAIN + mResults.get(i).getPicSound() + ",");
                } else {
                    sb.append(ServerManagerConfig.SOURCE_DOMAIN + mResults.get(i).getPicSound());
                }
            }
            String sounds = sb.toString();
            FrameApp.getInstance().getMusicPlayerService().action(MusicService.MUSIC_ACTION_PLAY, sounds);
        } catch (Throwable throwable) {
        }
    }

    private void onPlayBtnPress() throws RemoteException {
        // The next command depends on the service's static current action. Values other than PLAY,
        // PAUSE and STOP do nothing, and so does a null service.
        switch (MusicService.MUSIC_CURRENT_ACTION) {
            // While the service is playing, the button pauses it.
            case MusicService.MUSIC_ACTION_PLAY:
                if (null != mMusicPlayerService) {
                    mMusicPlayerService.action(MusicService.MUSIC_ACTION_PAUSE, "");
                }
                break;
            // A paused service continues from where it stopped.
            case MusicService.MUSIC_ACTION_PAUSE:
                if (null != mMusicPlayerService) {
                    mMusicPlayerService.action(MusicService.MUSIC_ACTION_CONTINUE_PLAY, "");
                }
                break;
            // A stopped service is sent PLAY with an empty argument rather than the sound list.
            case MusicService.MUSIC_ACTION_STOP:
                if (null != mMusicPlayerService) {
                    mMusicPlayerService.action(MusicService.MUSIC_ACTION_PLAY, "");
                }
                break;
        }
    }

    /**
     * registerListener runs on every call, including each page turn. A non-zero action is sent
     * with an empty argument and checks the play box. A RemoteException is only logged, so the box
     * may stay unchanged.
     */
    private void validMusicPlayerService(int action) {
        if (null == mMusicPlayerService) {
            mMusicPlayerService = FrameApp.getInstance().getMusicPlayerService();
        }
        try {
            if (mMusicPlayerService != null) {
                mMusicPlayerService.registerListener(mPlayerListener);
                if (action != 0) {
                    mMusicPlayerService.action(action, "");
                    cb_play.setChecked(true);
                }
            }
        } catch (RemoteException e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMusicPlayerService) {
            try {
                // The listener is removed before STOP is sent, so any message that the final
                // command triggers is not delivered to this finished activity's handler.
                mMusicPlayerService.unregisterListener(mPlayerListener);
                mMusicPlayerService.action(MusicService.MUSIC_ACTION_STOP, "");
            } catch (RemoteException e) {
                LogUtils.e(e.toString());
            }
        }
    }
}
