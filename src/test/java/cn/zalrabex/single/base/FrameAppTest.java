/*
 * Checks the app-start version check by giving each test its own settings file and starting the
 * application lazily, so that PointedApp can point the server config at a fresh StandInServer
 * reading that file before FrameApp's own onCreate runs. start writes the settings with price 1500
 * and the given is_new, creates the application, shows the launcher and waits until the price is
 * kept. is_new 0 must leave no dialog, 1 a cancelable prompt whose button queues a download of the
 * apk, and 2 a prompt that cannot be dismissed.
 */
package cn.zalrabex.single.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zalrabex.single.MainActivity;
import cn.zalrabex.single.TestServer;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The app start: FrameApp asks the stand-in /apps/check and prompts for an update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = FrameAppTest.PointedApp.class)
public class FrameAppTest {
    /**
     * Set by start before the application exists and read by PointedApp.onCreate; this order is
     * why the application loads lazily.
     */
    private static File sData;
    /**
     * Static because the application creates the server and the test's After method stops it.
     */
    private static StandInServer sServer;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** FrameApp, with its server setting pointed at the test's stand-in before it starts. */
    public static class PointedApp extends FrameApp {
        @Override
        public void onCreate() {
            // Utils.init comes first because TestServer.start uses SPUtils, which needs the
            // application.
            Utils.init(this);
            try {
                sServer = TestServer.start(sData);
            } catch (Exception e) {
                // onCreate cannot throw the checked IOException, so any failure becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
            // Runs only after the config is pointed, so FrameApp's check reaches this test's
            // server.
            super.onCreate();
        }
    }

    @After
    public void stop() {
        sServer.stop();
    }

    /** Starts the app against app settings with this is_new, with the launcher shown. */
    private void start(int isNew) throws Exception {
        sData = mFolder.newFolder();
        // For isNew 1 the file holds app_price 1500, is_new 1 and download_url apk/new.apk; the
        // download URL is relative to the server's address.
        Files.write(new File(sData, "app.json").toPath(), ("{\"app_price\":1500,\"is_new\":" + isNew
                + ",\"download_url\":\"apk/new.apk\"}").getBytes(StandardCharsets.UTF_8));
        // With lazy loading on, this first access creates PointedApp, now that sData is set.
        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // SPUtils was cleared at start, so a kept value of 1500 shows that this file's reply
        // arrived.
        TestServer.await(() -> SPUtils.getInstance().getLong("cur_app_price", 0) == 1500);
    }

    @Test
    public void keepsThePriceAndPromptsNoUpdateWhenCurrent() throws Exception {
        start(0);
        // is_new 0 shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void promptsAnUpdateThatDownloadsTheApk() throws Exception {
        start(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("有新的版本需要求更", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A cancelable prompt is the optional update.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued request's URI is the server address joined to download_url with a slash.
        assertEquals(sServer.url() + "/apk/new.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The optional prompt closes once the download has been queued.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        start(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // is_new 2 makes the prompt non-cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing its button does not close it either, so the user cannot get past it.
        assertTrue(dialog.isShowing());
    }
}
