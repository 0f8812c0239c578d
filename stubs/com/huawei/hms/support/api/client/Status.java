// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

/**
 * 调用结果状态；有解决方式时可拉起对应界面
 */
public class Status {
    private final Intent mResolution;// 解决方式（要拉起的界面），可为空

    public Status(Intent resolution) {
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
