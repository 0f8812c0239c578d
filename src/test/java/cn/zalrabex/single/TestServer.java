package cn.zalrabex.single;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.SPUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/**
 * The server stand-in on a free port, with the app pointed at it; waiting for its replies; the
 * latest toast.
 */
public final class TestServer {

    /** A device with nothing kept yet (utilcode's SPUtils outlives Robolectric's app) and the stand-in. */
    public static StandInServer start(File data) throws IOException {
        // SPUtils keeps values across tests in one JVM, so each start clears them.
        SPUtils.getInstance().clear();
        // Port 0 lets the system pick a free port, so runs do not clash with Start's fixed 8090.
        StandInServer server = StandInServer.start(0, data);
        // The app's requests reach this server only if these are set before the requests are made.
        ServerManagerConfig.mBaseUrl = server.url();
        // Ends in "/" because relative paths are appended to it, e.g. "video/v1/1.mp4".
        ServerManagerConfig.SOURCE_DOMAIN = server.url() + "/";
        return server;
    }

    public static StandInServer start() throws IOException {
        return start(new File("stubs/standin/data"));
    }

    /** The text of the latest toast, which utilcode shows in a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Posts a form to the stand-in, as an earlier session of the app did, and gives its reply. */
    public static String post(StandInServer server, String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // params are name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until done holds, as replies arrive from OkHttp's threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s: 10_000_000_000 ns.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Runs the callbacks that OkHttp's threads posted to the main looper before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the network threads time before idling again.
            Thread.sleep(20);
        }
    }
}
