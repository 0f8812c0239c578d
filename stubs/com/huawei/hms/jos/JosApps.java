// Stand-in for the Huawei device services (game/app services and app update; not served by any registry here, the services cannot be rebuilt): only the members this app calls.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity, AuthHuaweiId authHuaweiId) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
