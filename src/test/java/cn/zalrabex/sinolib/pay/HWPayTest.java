/*
 * Checks that HWPay's billing check answers through its listener according to whether the account
 * service holds a signed-in account. check records which listener method was called; a cleared
 * account must give isNotLogin, and a parsed account must give isSupportPay.
 */
package cn.zalrabex.sinolib.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The billing check: no signed-in account sends the user to sign in, else it can pay. */
@RunWith(RobolectricTestRunner.class)
public class HWPayTest {
    private String mAnswer;

    /**
     * mAnswer is read right after the call, so this relies on the listener being called before
     * isBillingSupported returns; otherwise it gives the previous answer or null.
     */
    private String check() {
        HWPay.getInstance().isBillingSupported(Robolectric.buildActivity(Activity.class).get(), new IPayListener() {
            @Override
            public void isSupportPay() {
                mAnswer = "pay";
            }

            @Override
            public void isNotSupportPay() {
                mAnswer = "unsupported";
            }

            @Override
            public void isNotLogin() {
                mAnswer = "sign in";
            }
        });
        return mAnswer;
    }

    @Test
    public void answersByTheAccountState() {
        // Clears any account that earlier tests left in the static field.
        ReflectionHelpers.setStaticField(HuaweiIdAuthManager.class, "mAuthHuaweiId", null);
        assertEquals("sign in", check());
        HuaweiIdAuthManager.parseAuthResultFromIntent(new Intent()
                .putExtra(HuaweiIdAuthManager.EXTRA_AUTH_HUAWEI_ID, new AuthHuaweiId("小明", "u1", "o1")));
        assertEquals("pay", check());
    }
}
