/*
 * Replacement of the OkGo HTTP library (not served by any registry here): only the members this app
 * calls. execute() runs onStart, hands the call to OkHttp and delivers the result on the main
 * thread. With REQUEST_FAILED_READ_CACHE a successful reply is kept under the cache key, and a
 * failed request delivers a kept reply younger than the cache time through onCacheSuccess.
 */
package com.lzy.okgo.request.base;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private Object mTag;
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private String mCacheKey;
    private long mCacheTime = -1;// 缓存有效时长（毫秒），-1 表示永不过期

    protected Request(String url) {
        mUrl = url;
        mCacheKey = url;
    }

    /** 组装 OkHttp 请求：GET 把参数放进查询串，POST 放进表单 */
    protected abstract okhttp3.Request.Builder build();

    public R params(String key, String value) {
        mParams.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        mCacheTime = cacheTime;
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        // onStart runs here on the calling thread, whereas OkGo posts onStart to the main thread
        // before starting the call.
        callback.onStart(this);
        final okhttp3.Request request = build().tag(mTag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(request, callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String text = body.string();
                    final T data = convert(request, callback, text);
                    if (mCacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        // The raw reply text goes to SharedPreferences, and its save time goes
                        // under the key plus "#time". OkGo instead keeps the converted object in
                        // its own database, so here a cached reply is converted again on a later
                        // failure.
                        cache().edit().putString(mCacheKey, text)
                                .putLong(mCacheKey + "#time", System.currentTimeMillis()).apply();
                    }
                    deliver(() -> callback.onSuccess(new Response<>(data, null)));
                } catch (Throwable t) {
                    onFailed(request, callback, t);
                }
            }
        });
    }

    private void onFailed(okhttp3.Request request, AbsCallback<T> callback, Throwable error) {
        SharedPreferences cache = cache();
        long savedAt = cache.getLong(mCacheKey + "#time", 0);
        boolean fresh = mCacheTime < 0 || System.currentTimeMillis() - savedAt < mCacheTime;
        if (mCacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cache.contains(mCacheKey) && fresh) {
            try {
                final T data = convert(request, callback, cache.getString(mCacheKey, ""));
                deliver(() -> callback.onCacheSuccess(new Response<>(data, null)));
                return;
            } catch (Throwable ignored) {
                // 缓存不可用，按请求失败处理
            }
        }
        deliver(() -> callback.onError(new Response<>(null, error)));
    }

    /**
     * convertResponse always gets a made-up 200 OK reply holding only the body text, even for a
     * live network reply. OkGo passes the real OkHttp response, so headers and the true status are
     * lost here.
     */
    private T convert(okhttp3.Request request, AbsCallback<T> callback, String text) throws Throwable {
        return callback.convertResponse(new okhttp3.Response.Builder()
                .request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, text)).build());
    }

    private SharedPreferences cache() {
        return OkGo.getInstance().getContext().getSharedPreferences("okgo_cache", 0);
    }

    private void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
