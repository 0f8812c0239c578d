/*
 * Launches the app the way a device would and prints what results instead of asserting anything.
 * The class starts a StandInServer once on the fixed port with the shared data folder, resolves
 * the launcher activity through the package manager, builds it, and waits until the app price has
 * been kept, which shows the first server reply arrived. It then prints the top activity's view
 * tree, any dialog that is showing, and the next activity that was started.
 */
package cn.zalrabex.single;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import standin.StandInServer;

/**
 * The app's start in its host, not a test: the server stand-in listens where the manifest's
 * SERVER_URL points (port 8090), Robolectric creates FrameApp from the manifest, and the launcher
 * activity starts from the launcher intent. Prints what the screen shows.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static StandInServer sServer;

    @BeforeClass
    public static void server() throws IOException {
        // Unlike TestServer.start, this neither clears SPUtils nor rewrites ServerManagerConfig,
        // so the app keeps its own server address and whatever SPUtils already holds.
        sServer = StandInServer.start(8090, new File("stubs/standin/data"));
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = Utils.getApp().getPackageManager().getLaunchIntentForPackage(Utils.getApp().getPackageName());
        // The launcher component's class is loaded and narrowed to Activity so Robolectric can
        // build it; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(main, launcher).setup();
        // Only the key's presence is awaited, whatever price was stored; if no reply ever arrives,
        // await fails after ten seconds.
        TestServer.await(() -> SPUtils.getInstance().contains("cur_app_price"));
        // Reads the top activity rather than the one just built, since the launcher may already
        // have started another screen.
        Activity top = ActivityUtils.getTopActivity();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // peek leaves the started intent in the queue; null means the screen started nothing.
        System.out.println("Started: " + shadowOf(top).peekNextStartedActivity());
    }

    /**
     * Walks the tree depth-first with an unchanged indent, so the output is flat; a view that is
     * not VISIBLE hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // A view is printed if its id is above 0x7f000000, the app's own resource range, or if it
        // shows text; a TextView with id 0 showing "OK" prints as the indent followed by "OK" in
        // quotes, with no name.
        if (view.getId() > 0x7f000000 || !text.isEmpty()) {
            // getResourceEntryName needs a real resource id, so ids of 0 or below print with an
            // empty name; ids greater than 0, such as framework ids, are still resolved.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println(indent + name + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
