// Stand-in for the Huawei account sign-in service (not served by any registry here; the service cannot be rebuilt): only the members this app calls.
package com.huawei.hms.support.hwid.request;

/**
 * 登录授权请求参数
 */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);

    private final boolean mIdToken;// 是否请求ID Token

    HuaweiIdAuthParams(boolean idToken) {
        mIdToken = idToken;
    }

    public boolean isIdToken() {
        return mIdToken;
    }
}
