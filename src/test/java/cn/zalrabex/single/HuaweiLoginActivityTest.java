/*
 * Starts HuaweiLoginActivity, keeps the sign-in request it launched, and answers that request
 * through answer(), so each test controls which account, if any, comes back and whether the server
 * is up.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sign-in: the account app's answer, then /user/login_for_huawei, then the user kept. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiLoginActivityTest {
    private StandInServer mServer;
    private HuaweiLoginActivity mActivity;
    private ShadowActivity.IntentForResult mSignIn;

    @Before
    public void start() throws Exception {
        mServer = TestServer.start();
        mActivity = Robolectric.buildActivity(HuaweiLoginActivity.class).setup().get();
        // The activity launches its sign-in request as soon as it is set up, so the request is
        // captured here for answer() to reply to.
        mSignIn = shadowOf(mActivity).getNextStartedActivityForResult();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    /** The account app answers, with this account or none. */
    private void answer(AuthHuaweiId account) {
        Intent result = account == null ? null : new Intent().putExtra(HuaweiIdAuthManager.EXTRA_AUTH_HUAWEI_ID, account);
        // RESULT_OK is sent even when no account is given; in that case only the data intent is
        // null.
        shadowOf(mActivity).receiveResult(mSignIn.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void signedInUserIsRegisteredAndKept() throws Exception {
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The waiting dialog is up before any answer, and 9999 is the request code the activity
        // uses.
        assertEquals(9999, mSignIn.requestCode);

        answer(new AuthHuaweiId("小明", "union-1", "open-1"));
        TestServer.await(() -> mActivity.isFinishing());
        // The kept open id is "union-1", the second constructor argument, not "open-1".
        assertEquals("union-1", SPUtils.getInstance().getString("user_open_id"));
        assertEquals("小明", SPUtils.getInstance().getString("user_display_name"));
        assertFalse(waiting.isShowing());
        // the stand-in knows the user: it takes an order for them
        assertTrue(TestServer.post(mServer, "/apps/order/operate", "user_open_id", "union-1",
                "order_status", "0", "is_update", "0").contains("\"code\":200"));
    }

    @Test
    public void noAccountOrAServerErrorKeepsNothing() throws Exception {
        answer(null);
        // With no account data the activity finishes right away, with no wait needed.
        assertTrue(mActivity.isFinishing());
        assertEquals("登录失败，请稍候再试~", TestServer.toast());
        // Clearing toasts makes the next check see only the toast from the second attempt.
        ShadowToast.reset();

        mServer.stop();
        answer(new AuthHuaweiId("小明", "union-1", "open-1"));
        TestServer.await(() -> TestServer.toast() != null);
        assertEquals("登录失败，请稍候再试~", TestServer.toast());
        // SPUtils gives an empty string for a missing key, so nothing was stored.
        assertEquals("", SPUtils.getInstance().getString("user_open_id"));
    }
}
