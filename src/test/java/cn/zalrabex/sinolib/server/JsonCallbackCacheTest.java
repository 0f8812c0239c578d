/*
 * Sends form posts through OkGo with JsonCallback in REQUEST_FAILED_READ_CACHE mode and records
 * which callback fired and with what body. The test first fills the cache under the key videolist
 * from a live server, then stops it and checks that a failed request falls back only for the same
 * key and only while the kept reply is within cacheTime.
 */
package cn.zalrabex.sinolib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.zalrabex.single.TestServer;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** REQUEST_FAILED_READ_CACHE: a failed request falls back to a kept reply younger than cacheTime. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackCacheTest {
    private String mOutcome;
    private ServerData mBody;

    /**
     * mOutcome is reset so the wait ends only on this request's callback; mBody is not reset, so
     * it holds whatever the last callback set.
     */
    private void request(String url, String key, long cacheTime) throws Exception {
        mOutcome = null;
        OkGo.<ServerData>post(url)
                .params("relationAppID", "sw001")
                .cacheKey(key)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(cacheTime)
                .execute(new JsonCallback<ServerData>(ServerData.class) {
                    @Override
                    public void onSuccess(Response<ServerData> response) {
                        mOutcome = "success";
                        mBody = response.body();
                    }

                    @Override
                    public void onCacheSuccess(Response<ServerData> response) {
                        mOutcome = "cache";
                        mBody = response.body();
                    }

                    @Override
                    public void onError(Response<ServerData> response) {
                        mOutcome = "error";
                        mBody = response.body();
                        // Every error must carry its exception.
                        assertNotNull(response.getException());
                    }
                });
        TestServer.await(() -> mOutcome != null);
    }

    @Test
    public void failedRequestReadsAFreshKeptReplyOnly() throws Exception {
        StandInServer server = TestServer.start();
        String url = server.url() + "/ProductRecommend/videolist";
        // A live reply is kept under videolist with a lifetime of one hour.
        request(url, "videolist", 3600000L);
        assertEquals("success", mOutcome);
        server.stop();

        // Same key with the server down: the kept reply comes back through onCacheSuccess.
        request(url, "videolist", 3600000L);
        assertEquals("cache", mOutcome);
        assertEquals(200, mBody.code);

        // A key with nothing kept under it gives onError.
        request(url, "other", 3600000L);
        assertEquals("error", mOutcome);

        // Sleeping 5 ms makes the kept reply older than the 1 ms cacheTime used next, so it counts
        // as expired.
        Thread.sleep(5);
        request(url, "videolist", 1L);
        assertEquals("error", mOutcome);
        // An expired entry is not used, so the error carries no body.
        assertNull(mBody);
    }
}
