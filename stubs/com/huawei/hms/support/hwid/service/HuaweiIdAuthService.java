// Stand-in for the Huawei account sign-in service (not served by any registry here; the service cannot be rebuilt): only the members this app calls.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

/**
 * 登录授权服务：给出调起帐号应用的Intent
 */
public class HuaweiIdAuthService {
    private static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";// 帐号应用的登录动作
    private static final String EXTRA_ID_TOKEN = "id_token";// 是否请求ID Token

    private final HuaweiIdAuthParams mParams;// 登录授权请求参数

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        mParams = params;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ID_TOKEN, mParams.isIdToken());
    }
}
