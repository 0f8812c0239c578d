/*
 * Runs the locked-album purchase once for each list screen, against a StandInServer that knows a
 * signed-in user who has not paid. Setup posts the login, stores the open id and the signed-in
 * account, builds the list activity and waits for its albums and its price. buy() drives the tap,
 * the prompt and its positive button until the pay screen is started for a result. Each test then
 * feeds a result back: success must mark the app paid and unlock the album, cancel must leave it
 * locked.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zalrabex.single.ui.book.BookListActivity;
import cn.zalrabex.single.ui.video.VideoListActivity;

import com.blankj.utilcode.util.SPUtils;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The purchase from each list: prompt, billing check, order, pay screen, order paid. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PurchaseTest {
    private final Class<? extends Activity> mList;
    private StandInServer mServer;
    private Activity mActivity;

    /**
     * Each row is one constructor argument, and the name pattern puts the list class in each
     * test's name, so every test runs once for the book list and once for the video list.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> lists() {
        return Arrays.asList(new Object[][]{{BookListActivity.class}, {VideoListActivity.class}});
    }

    public PurchaseTest(Class<? extends Activity> list) {
        mList = list;
    }

    @Before
    public void signedInAndUnpaid() throws Exception {
        // TestServer.start clears what SPUtils kept from earlier tests and points the app at a
        // fresh server, so it must run before the user is posted and the open id is stored.
        mServer = TestServer.start();
        // Registers the user on the server directly, so the server already knows u1 when the app
        // later asks about it.
        TestServer.post(mServer, "/user/login_for_huawei", "open_id", "u1", "display_name", "小明");
        SPUtils.getInstance().put("user_open_id", "u1");
        // the account service remembers the signed-in account, as after the sign-in screen
        HuaweiIdAuthManager.parseAuthResultFromIntent(new Intent()
                .putExtra(HuaweiIdAuthManager.EXTRA_AUTH_HUAWEI_ID, new AuthHuaweiId("小明", "u1", "o1")));
        mActivity = Robolectric.buildActivity(mList).setup().get();
        // Both conditions matter: the strip must hold album views for buy() to tap, and the kept
        // price of 1200 fen is what the prompt shows as 12.00.
        TestServer.await(() -> strip().getChildCount() > 0 && SPUtils.getInstance().getLong("cur_app_price", 0) == 1200);
    }

    @After
    public void stop() {
        mServer.stop();
    }

    /**
     * The scroll view's single child is the row of album views, so index 1 is the second album.
     */
    private ViewGroup strip() {
        return (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
    }

    /** Taps the second album, which is locked, through the prompt to the pay screen. */
    private ShadowActivity.IntentForResult buy() throws Exception {
        // Clears earlier starts so that the null check below sees only what this tap starts.
        shadowOf(mActivity).clearNextStartedActivities();
        strip().getChildAt(1).performClick();
        // A locked album opens no screen, only the prompt.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("【12.00元】解锁全部内容", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The billing check and the order reply arrive on OkHttp threads, so the pay screen only
        // starts once the main looper has run those replies.
        TestServer.await(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(mActivity).getNextStartedActivityForResult();
        // The pay screen's result comes back under this request code, which receiveResult in the
        // tests relies on.
        assertEquals(6666, pay.requestCode);
        return pay;
    }

    @Test
    public void paidOrderUnlocksTheAlbums() throws Exception {
        ShadowActivity.IntentForResult pay = buy();
        // RESULT_OK with returnCode 0 is the paid answer; after it the app stores app_is_payed,
        // which the next line waits for.
        shadowOf(mActivity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0));
        TestServer.await(() -> SPUtils.getInstance().getBoolean("app_is_payed", false));
        // Asks the server itself, so the check covers what the app reported and not only what it
        // kept locally.
        assertEquals("{\"code\":200,\"msg\":\"已购买\",\"data\":{\"app_price\":1200}}",
                TestServer.post(mServer, "/apps/check_payment", "user_open_id", "u1"));
        // With the purchase kept, the same tap now opens the album and passes it as the item
        // extra.
        strip().getChildAt(1).performClick();
        assertNotNull(shadowOf(mActivity).getNextStartedActivity().getSerializableExtra("item"));
    }

    @Test
    public void cancelledPaymentLeavesThemLocked() throws Exception {
        ShadowActivity.IntentForResult pay = buy();
        // A cancelled result with an empty intent must only show the cancel toast.
        shadowOf(mActivity).receiveResult(pay.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("您已取消本次交易~", TestServer.toast());
        // Calling buy() again repeats its assertions: the tap still opens no screen and the prompt
        // comes back, so the albums are still locked.
        buy();
    }
}
