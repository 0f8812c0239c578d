// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap.entity;

/**
 * 支付界面返回的结果
 */
public class PurchaseResultInfo {
    private final int mReturnCode;// 返回码（0成功，60000取消）
    private final String mInAppPurchaseData;// 购买数据
    private final String mInAppDataSignature;// 购买数据的签名

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
        mReturnCode = returnCode;
        mInAppPurchaseData = inAppPurchaseData;
        mInAppDataSignature = inAppDataSignature;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getInAppPurchaseData() {
        return mInAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return mInAppDataSignature;
    }
}
