// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

/**
 * 支付客户端：环境检查、拉起支付界面、解析支付结果
 */
public class IapClient {
    private static final int CODE_NOT_LOGIN = 60050;// 帐号未登录
    private static final int CODE_CANCELED = 60000;// 用户取消（结果中没有返回码）
    private static final String ACTION_PAY = "com.huawei.hms.iap.PAY";// 支付界面的动作

    IapClient() {
    }

    /** 已有帐号登录时可支付 */
    public Task<IsEnvReadyResult> isEnvReady() {
        // Checks only the sign-in remembered by HuaweiIdAuthManager, unlike the real client, which
        // asks the billing service.
        if (HuaweiIdAuthManager.getAuthResult() == null) {
            return Task.fromException(new IapApiException(CODE_NOT_LOGIN, new Status(null)));
        }
        return Task.fromResult(new IsEnvReadyResult());
    }

    /** 支付界面的Intent，带商品ID、名称和金额 */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        // Builds the Intent locally and completes at once, unlike the real client's asynchronous
        // service call.
        Intent intent = new Intent(ACTION_PAY)
                .putExtra("productId", req.getProductId())
                .putExtra("productName", req.getProductName())
                .putExtra("amount", req.getAmount());
        return Task.fromResult(new PurchaseIntentResult(new Status(intent)));
    }

    /** 读取支付界面返回的结果；没有返回码即视为取消 */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", CODE_CANCELED),
                data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }
}
