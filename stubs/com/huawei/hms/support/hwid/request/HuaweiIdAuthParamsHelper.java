// Stand-in for the Huawei account sign-in service (not served by any registry here; the service cannot be rebuilt): only the members this app calls.
package com.huawei.hms.support.hwid.request;

/**
 * 在已有参数上构建登录授权请求参数
 */
public class HuaweiIdAuthParamsHelper {
    private boolean mIdToken;// 是否请求ID Token

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        mIdToken = params.isIdToken();
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        mIdToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(mIdToken);
    }
}
