/*
 * A single shared instance asks the in-app payment client whether this account can pay here and
 * turns the answer into one of the three IPayListener calls.
 */
package cn.zalrabex.sinolib.pay;

import android.app.Activity;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;

/**
 * 华为支付
 */
public class HWPay {
    private static final int CODE_NOT_LOGIN = 60050;// 帐号未登录
    private static final HWPay mInstance = new HWPay();

    private HWPay() {
    }

    public static HWPay getInstance() {
        return mInstance;
    }

    /**
     * 检查当前帐号在当前地区是否可以支付
     */
    public void isBillingSupported(Activity activity, IPayListener listener) {
        Iap.getIapClient(activity).isEnvReady()
                .addOnSuccessListener(result -> listener.isSupportPay())
                .addOnFailureListener(e -> {
                    // Only the not-logged-in status code gets its own callback; any other failure,
                    // including errors that are not IapApiException, counts as unsupported.
                    if (e instanceof IapApiException && ((IapApiException) e).getStatusCode() == CODE_NOT_LOGIN) {
                        listener.isNotLogin();
                    } else {
                        listener.isNotSupportPay();
                    }
                });
    }
}
