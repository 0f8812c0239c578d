// Stand-in for the Huawei device services (game/app services and app update; not served by any registry here, the services cannot be rebuilt): only the members this app calls.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * 应用市场更新检查：这里没有应用市场，答复没有新版本
 */
public class AppUpdateClient {
    private static final String EXTRA_STATUS = "status";// 检查结果
    private static final int STATUS_NO_UPDATE = 3;// 没有新版本

    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        // Always no new version here; the real client asks the store.
        callBack.onUpdateInfo(new Intent().putExtra(EXTRA_STATUS, STATUS_NO_UPDATE));
    }
}
