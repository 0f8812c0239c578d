// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/**
 * 创建支付的结果，状态中带支付界面
 */
public class PurchaseIntentResult {
    private final Status mStatus;// 带支付界面的状态

    public PurchaseIntentResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
