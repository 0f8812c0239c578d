// Stand-in for the Huawei account sign-in service (not served by any registry here; the service cannot be rebuilt): only the members this app calls.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * 帐号登录授权入口；像设备上的帐号服务一样记住最近一次登录成功的帐号
 */
public class HuaweiIdAuthManager {
    public static final String EXTRA_AUTH_HUAWEI_ID = "auth_huawei_id";// 登录结果Intent中的帐号（AuthHuaweiId）
    private static final int CODE_NO_ACCOUNT = 2012;// 结果中没有帐号（用户取消或登录失败）

    private static AuthHuaweiId mAuthHuaweiId;// 最近一次登录成功的帐号

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AuthHuaweiId account = data == null ? null : (AuthHuaweiId) data.getSerializableExtra(EXTRA_AUTH_HUAWEI_ID);
        if (account == null) {
            return Task.fromException(new ApiException(CODE_NO_ACCOUNT));
        }
        mAuthHuaweiId = account;
        return Task.fromResult(account);
    }

    /**
     * Held only in memory here, so null after a process restart, unlike the real call, which keeps
     * the sign-in.
     */
    public static AuthHuaweiId getAuthResult() {
        return mAuthHuaweiId;
    }
}
