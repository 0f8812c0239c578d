/*
 * Replacement of the OkGo HTTP library (not served by any registry here): only the members this app
 * calls. The HTTP work is handed to OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo sInstance = new OkGo();

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private Application mContext;

    public static OkGo getInstance() {
        return sInstance;
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * Null before init in this stub, where OkGo throws and asks for init first.
     */
    public Application getContext() {
        return mContext;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
