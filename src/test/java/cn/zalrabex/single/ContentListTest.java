/*
 * Runs each test twice, once for the book list and once for the video list, against a fresh test
 * server. open() waits until the strip has items, and tap() clicks one and reads the album from
 * the started activity's "item" extra, so a locked album shows up as nothing started. Tests set
 * the user and the paid flag in SPUtils before the list opens.
 */
package cn.zalrabex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zalrabex.single.model.PicbookList;
import cn.zalrabex.single.model.VideoList;
import cn.zalrabex.single.ui.book.BookActivity;
import cn.zalrabex.single.ui.book.BookListActivity;
import cn.zalrabex.single.ui.video.VideoActivity;
import cn.zalrabex.single.ui.video.VideoListActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The book and video lists: the albums in the strip, the free first one, the locked others. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ContentListTest {
    private final Class<? extends Activity> mList;
    private final Class<? extends Activity> mDetail;
    private StandInServer mServer;

    @Parameters(name = "{0}")
    public static List<Object[]> lists() {
        // Each row pairs a list activity with its detail activity, and the {0} name labels each
        // run by its list class.
        return Arrays.asList(new Object[][]{
                {BookListActivity.class, BookActivity.class},
                {VideoListActivity.class, VideoActivity.class}});
    }

    public ContentListTest(Class<? extends Activity> list, Class<? extends Activity> detail) {
        mList = list;
        mDetail = detail;
    }

    @Before
    public void start() throws Exception {
        mServer = TestServer.start();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    private ActivityController<? extends Activity> open() throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(mList).setup();
        TestServer.await(() -> strip(controller.get()).getChildCount() > 0);
        return controller;
    }

    private static ViewGroup strip(Activity activity) {
        // The scroll view's only child is the container MyHorizontalScrollView adds in its
        // constructor, and that container's children are the album views.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
    }

    /** Taps album position and gives the name of the album it opened, or null. */
    private static String tap(Activity activity, int position) {
        strip(activity).getChildAt(position).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Serializable item = next.getSerializableExtra("item");
        // The extra is a PicbookList from the book list and a VideoList from the video list, so
        // the name getter differs.
        return item instanceof PicbookList ? ((PicbookList) item).getPicName() : ((VideoList) item).getVideoName();
    }

    @Test
    public void firstAlbumOpensAndOthersAskForSignIn() throws Exception {
        Activity activity = open().get();
        // The server offers three book albums and two video albums.
        int albums = mList == BookListActivity.class ? 3 : 2;
        assertEquals(albums, strip(activity).getChildCount());
        assertEquals(mList == BookListActivity.class ? "小熊的一天" : "快乐儿歌", tap(activity, 0));

        // With no user, the second album opens nothing and shows the sign-in prompt instead.
        assertNull(tap(activity, 1));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录且解锁才可查看内容~", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Confirming the prompt starts HuaweiLoginActivity and dismisses the dialog.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HuaweiLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void paidUserOpensEveryAlbum() throws Exception {
        // The user signs up and two orders are posted, with order_status 0 and then 1, before the
        // list opens; the stored user_open_id ties the app to that user.
        TestServer.post(mServer, "/user/login_for_huawei", "open_id", "u1", "display_name", "小明");
        TestServer.post(mServer, "/apps/order/operate", "user_open_id", "u1", "order_status", "0", "is_update", "0");
        TestServer.post(mServer, "/apps/order/operate", "user_open_id", "u1", "order_status", "1", "is_update", "0");
        SPUtils.getInstance().put("user_open_id", "u1");
        Activity activity = open().get();
        // The paid flag is read with a false default, so the wait ends only once the list's
        // payment check has stored true.
        TestServer.await(() -> SPUtils.getInstance().getBoolean("app_is_payed", false));
        assertEquals(mList == BookListActivity.class ? "月亮的秘密" : "动画故事", tap(activity, 1));
    }

    @Test
    public void emptyAnswerShowsTheServerMessage() throws Exception {
        shadowOf(Utils.getApp().getPackageManager()).getInternalMutablePackageInfo(Utils.getApp().getPackageName())
                .applicationInfo.metaData.putString("UMENG_APPKEY", "none");
        Robolectric.buildActivity(mList).setup();
        TestServer.await(() -> TestServer.toast() != null);
        assertEquals("暂无数据", TestServer.toast());
    }

    @Test
    public void failedPaymentCheckLeavesTheAppUnpaid() throws Exception {
        SPUtils.getInstance().put("user_open_id", "u1");
        // The flag starts true and the wait uses a true default, so only an explicit false written
        // after the failed check ends the wait.
        SPUtils.getInstance().put("app_is_payed", true);
        mServer.stop();
        Robolectric.buildActivity(mList).setup();
        TestServer.await(() -> !SPUtils.getInstance().getBoolean("app_is_payed", true));
    }

    @Test
    public void keptReplyFillsTheStripOffline() throws Exception {
        ActivityController<? extends Activity> controller = open();
        // The first item view is kept so it can be compared by identity, since initDatas inflates
        // new views on every rebuild, even for the same data.
        View before = strip(controller.get()).getChildAt(0);
        mServer.stop();
        ConnectivityManager connectivity = (ConnectivityManager) Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the strip can only be rebuilt from a kept
        // reply after pause and resume.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        TestServer.await(() -> strip(controller.get()).getChildAt(0) != before);
        // the video list also warns that the device is offline
        assertEquals(mList == VideoListActivity.class ? "设备未连网，请检查网络连接！" : null, TestServer.toast());
    }
}
