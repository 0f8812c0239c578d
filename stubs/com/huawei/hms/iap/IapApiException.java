// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * 支付服务调用失败
 */
public class IapApiException extends ApiException {
    private final Status mStatus;// 失败状态

    public IapApiException(int statusCode, Status status) {
        super(statusCode);
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
