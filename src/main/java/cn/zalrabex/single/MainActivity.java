/*
 * Entry screen that starts Huawei mobile services, asks for an app update check, and then either
 * shows the main menu or goes straight to the book or video list. The APP_TYPE manifest meta-data
 * decides which: "book" or "video" opens the matching list and closes this screen. Any other
 * value, or no value, leaves the menu in place. The settings button and the menu frame view are
 * linked through a callback that shows or hides the button.
 */
package cn.zalrabex.single;

import android.content.Intent;
import android.view.View;

import cn.zalrabex.single.base.BaseActivity;
import cn.zalrabex.single.ui.book.BookListActivity;
import cn.zalrabex.single.ui.video.VideoListActivity;
import cn.zalrabex.single.views.MainMenuFrameView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * 主入口文件
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private MainMenuFrameView mMainMenuFrameView;
    private View mSetView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_entry);
        mMainMenuFrameView = findViewById(R.id.main_menu_frame_view);
        mSetView = findViewById(R.id.main_menu_set_view);
        mSetView.setOnClickListener(this);
        // The frame view passes true to remove the settings button and false to show it again.
        mMainMenuFrameView.setSetViewCallback(hidden -> {
            mSetView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void initData() {
        // 调用init方法，完成华为移动服务初始化。
        JosAppsClient appsClient = JosApps.getJosAppsClient(this, null);
        appsClient.init();
        LogUtils.i("huawei init success");

        // All four update callbacks are empty, so update results and store errors are ignored
        // here.
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {

            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });

        // 从AndroidManifest的meta-data读取数据
        String appType = MetaDataUtils.getMetaDataInApp("APP_TYPE");
        LogUtils.i("当前应用类型：" + appType);
        // finish() right after starting a list means that going back from the list does not return
        // to this menu.
        if ("book".equals(appType)) {
            lookBook(null);
            finish();
        }else if("video".equals(appType)){
            lookVideo(null);
            finish();
        }
    }

    /**
     * 查看绘本
     *
     * @param view
     */
    public void lookBook(View view) {
        // The View argument is unused, so initData can pass null.
        ActivityUtils.startActivity(new Intent(this, BookListActivity.class));
    }

    /**
     * 查看视屏
     *
     * @param view
     */
    public void lookVideo(View view) {
        ActivityUtils.startActivity(new Intent(this, VideoListActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Only the settings view is wired to this listener; a tap on it calls changeMenuView(true)
        // on the menu frame.
        if (view.getId() == R.id.main_menu_set_view) {
            mMainMenuFrameView.changeMenuView(true);
        }
    }
}
