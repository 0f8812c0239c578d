/*
 * Application class that keeps a static reference to itself and, at startup, asks the server
 * whether a newer build exists. The /apps/check reply is read as AppInfo. Its price is saved to
 * shared preferences under cur_app_price, and a positive is_new starts an update download from
 * SOURCE_DOMAIN plus download_url. Any failure while handling the reply is caught and logged, so
 * app startup carries on.
 */
package cn.zalrabex.single.base;

import cn.zalrabex.single.R;
import cn.zalrabex.single.model.AppInfo;
import cn.zalrabex.sinolib.BaseApp;
import cn.zalrabex.sinolib.server.JsonCallback;
import cn.zalrabex.sinolib.server.ServerData;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import model.UpdateConfig;

import update.UpdateAppUtils;

/**
 * 继承BaseApp
 */
public class FrameApp extends BaseApp {
    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static FrameApp frameApp;

    @Override
    public void onCreate() {
        super.onCreate();
        frameApp = this;
        checkApp();
    }

    public static FrameApp getInstance() {
        return frameApp;
    }

    private void checkApp() {
        OkGo.<ServerData>get(ServerManagerConfig.mBaseUrl + "/apps/check")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ServerData>(ServerData.class) {
                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        try {
                            AppInfo appInfo = response.body().convert(null, AppInfo.class);
                            // An empty reply leaves the stored price and the update state
                            // untouched.
                            if (appInfo == null) {
                                return;
                            }
                            SPUtils.getInstance().put("cur_app_price", appInfo.getApp_price(), true);
                            // Example: is_new of 0 or -1 stops here after the price is saved, 1
                            // gives an optional update prompt, and 2 forces the update.
                            if (appInfo.getIs_new() <= 0) {
                                return;
                            }

                            // download_url is appended to SOURCE_DOMAIN as a path.
                            String apkUrl = ServerManagerConfig.SOURCE_DOMAIN + appInfo.getDownload_url();
                            UpdateConfig updateConfig = new UpdateConfig();
                            updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);
                            // is_new = 2 强制更新，其余为提示更新
                            updateConfig.setForce(appInfo.getIs_new() == 2);

                            UpdateAppUtils
                                    .getInstance()
                                    .apkUrl(apkUrl)
                                    .updateTitle("提示")
                                    .updateContent("有新的版本需要求更")
                                    .updateConfig(updateConfig)
                                    .update();
                        } catch (Throwable t) {
                            LogUtils.e(t.toString());
                        }
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        // The error is only logged, and nothing is retried; any cur_app_price
                        // saved earlier stays in place.
                        super.onError(response);
                        LogUtils.e(response.getException().toString());
                    }
                });
    }
}
