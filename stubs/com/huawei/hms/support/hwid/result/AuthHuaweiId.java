// Stand-in for the Huawei account sign-in service (not served by any registry here; the service cannot be rebuilt): only the members this app calls.
package com.huawei.hms.support.hwid.result;

import java.io.Serializable;

/**
 * 华为帐号（帐号应用在登录结果Intent中返回）
 */
public class AuthHuaweiId implements Serializable {
    private final String mDisplayName;// 昵称
    private final String mUnionId;// 跨应用的用户标识
    private final String mOpenId;// 本应用的用户标识

    public AuthHuaweiId(String displayName, String unionId, String openId) {
        mDisplayName = displayName;
        mUnionId = unionId;
        mOpenId = openId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
