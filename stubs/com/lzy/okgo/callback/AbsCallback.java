/*
 * Replacement of the OkGo HTTP library (not served by any registry here): only the members this app
 * calls. The request calls onStart before the call, then one of onSuccess, onCacheSuccess and
 * onError on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** 在后台线程把应答转成 T */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }
}
