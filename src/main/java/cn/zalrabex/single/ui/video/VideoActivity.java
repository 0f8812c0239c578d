/*
 * Plays the videos of one album passed in the launching Intent and offers all of that album's
 * videos in a horizontal strip under the player. initView wires the player, its custom controller
 * and the strip's adapter. initData reads the "item" extra and posts the album request, whose
 * reply handleResult turns into a list: it plays the first entry and fills the strip. The
 * controller's visibility callback shows or hides the strip and the back arrow together, and
 * tapping the strip hides them again and switches the player's source. Lifecycle callbacks are
 * forwarded to the player and window manager singletons.
 */
package cn.zalrabex.single.ui.video;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrabex.single.R;
import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.single.model.VideoList;
import cn.zalrabex.single.model.VideoListDetail;
import cn.zalrabex.sinolib.server.JsonCallback;
import cn.zalrabex.sinolib.server.ServerData;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.video.player.lib.base.BaseVideoController;
import com.video.player.lib.base.IMediaPlayer;
import com.video.player.lib.manager.VideoPlayerManager;
import com.video.player.lib.manager.VideoWindowManager;

import java.util.ArrayList;

public class VideoActivity extends BaseActivity {

    private CustomVideoPlayerTrackView mVideoPlayer;

    private CustomVideoController mCustomVideoController;
    private RecyclerView mRecyclerView;
    private VideoDetailAdapter mVideoDetailAdapter;
    private VideoList mVideoList;
    private View lloading;
    private ImageView back;

    @Override
    public void initView() {
        // Keeps the display from sleeping while this window is shown, so playback is not
        // interrupted.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);

        back = findViewById(R.id.iv_back);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout; it becomes visible
        // only when the controller reports its controls shown.
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(view -> {
            onBackPressed();
        });
        mCustomVideoController = new CustomVideoController(this);
        lloading = findViewById(R.id.lloading);

        mRecyclerView = findViewById(R.id.layout_video_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setVisibility(View.GONE);
        // A tap hides the strip and the arrow, then asks for a rebind so the highlight can move to
        // the tapped item, whose position the adapter stores once this listener returns.
        mVideoDetailAdapter = new VideoDetailAdapter((itemView, videoListDetail, position) -> {
            mRecyclerView.setVisibility(View.GONE);
            back.setVisibility(View.INVISIBLE);
            mVideoDetailAdapter.notifyDataSetChanged();
            // switch to the clicked video after the list has been hidden
            mRecyclerView.postDelayed(() -> {
                // Built the same way as in handleResult: SOURCE_DOMAIN followed by the item's
                // relative media path.
                String url = ServerManagerConfig.SOURCE_DOMAIN + videoListDetail.getVideoSound();
                mVideoPlayer.setDataSource(url, videoListDetail.getVideoName());
                IMediaPlayer.getInstance().startVideoPlayer(url, VideoActivity.this, 0);
            }, 100);
        });
        mRecyclerView.setAdapter(mVideoDetailAdapter);

        // The tap handler above reads this field only when a tap happens, so assigning it after
        // the handler is created is fine.
        mVideoPlayer = findViewById(R.id.video_track);
        //关闭重力感应
        mVideoPlayer.setOrientantionEnable(false);
        //设置竖屏播放
        mVideoPlayer.setScrrenOrientation(1);

        mVideoPlayer.setVideoController(mCustomVideoController, false);

        // Visible controls show both the strip and the back arrow; hidden controls hide both.
        mCustomVideoController.setOnChangeViewStatus(visible -> {
            mRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            back.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);

        });

        // Only the back request is acted on; the full-screen, mini-window, global-window and
        // start-activity callbacks below are empty, so those requests do nothing here.
        mCustomVideoController.setOnFuctionListener(new BaseVideoController.OnFuctionListener() {
            @Override
            public void onBackPressed() {
                VideoActivity.this.onBackPressed();
            }

            @Override
            public void onStartFullScreen(BaseVideoController baseVideoController) {

            }

            @Override
            public void onQuiteMiniWindow() {

            }

            @Override
            public void onStartActivity() {

            }

            @Override
            public void onStartGlobalWindown(BaseVideoController baseVideoController, boolean b) {

            }

            @Override
            public void onStartMiniWindow(BaseVideoController baseVideoController) {

            }
        });
    }

    @Override
    public void initData() {
        // The extra must be a serialized VideoList; when it is missing, a toast is shown and the
        // activity closes without sending any request.
        mVideoList = (VideoList) getIntent().getSerializableExtra("item");
        if (mVideoList == null) {
            ToastUtils.showShort("数据异常，无法打开~");
            finish();
        } else {
            excuteUrl();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {
        // The player manager decides first; when it returns false, the press is not passed on and
        // the activity stays open.
        if (VideoPlayerManager.getInstance().isBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player and window managers when the activity goes away.
        VideoPlayerManager.getInstance().onDestroy();
        VideoWindowManager.getInstance().onDestroy();
    }

    /**
     * Asks for the videos of the album by its id. On a failed request the cached reply for the
     * same album is used if it is under one hour old (60 * 60 * 1000 ms).
     */
    private void excuteUrl() {
        // The cache key includes the album id, so each album gets its own cached reply, and
        // tag(this) groups the request under this activity.
        String url = ServerManagerConfig.mBaseUrl + "/ProductRecommend/videodetail";
        OkGo.<ServerData>post(url)
                .params("relationAlbumID", mVideoList.get_id())
                .tag(this)
                .cacheKey(url + "?relationAlbumID=" + mVideoList.get_id())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(60 * 60 * 1000)
                .execute(new JsonCallback<ServerData>(ServerData.class) {
                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        handleResult(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<ServerData> response) {
                        // A cached reply is shown exactly like a fresh one; when the device is
                        // also offline, the user is additionally told to check the connection.
                        super.onCacheSuccess(response);
                        handleResult(response);

                        LogUtils.i("缓存请求成功了");

                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort("设备未连网，请检查网络连接！");
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        super.onError(response);
                        LogUtils.i("请求异常了");
                        // The loading view is hidden on every error, but a toast appears only when
                        // the exception message contains "java.net"; all other errors are just
                        // logged.
                        lloading.setVisibility(View.INVISIBLE);
                        Throwable exception = response.getException();
                        String msg = exception == null ? "" : exception.getMessage();
                        if (exception != null && !TextUtils.isEmpty(msg) && msg.contains("java.net")) {
                            ToastUtils.showShort("网络异常，请稍候再试~");
                        }
                    }
                });
    }

    /**
     * Converts the body to a list of VideoListDetail; a null or empty list shows the server's msg
     * instead. For example, three items start item 0 playing and fill the strip with three
     * thumbnails, and the first is highlighted because the adapter's selection starts at 0. The
     * loading view is hidden in both cases.
     */
    private void handleResult(Response<ServerData> response) {
        ServerData data = response.body();
        ArrayList<VideoListDetail> items = data.convert(GsonUtils.getListType(VideoListDetail.class), null);
        if (items == null || items.isEmpty()) {
            ToastUtils.showShort(data.msg);

        } else {
            VideoListDetail videoDetailTemp = items.get(0);
            String url = ServerManagerConfig.SOURCE_DOMAIN + videoDetailTemp.getVideoSound();
            mVideoPlayer.startPlayVideo(url, videoDetailTemp.getVideoName());
            mVideoDetailAdapter.setVideoListDetails(items);
        }
        lloading.setVisibility(View.INVISIBLE);
    }
}
