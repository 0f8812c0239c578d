/*
 * An OkGo callback whose convertResponse turns the whole response body, via Gson, into an instance
 * of the class given to the constructor.
 */
package cn.zalrabex.sinolib.server;

import com.blankj.utilcode.util.GsonUtils;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 Gson 把应答的主体转成 T 的回调
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Class<T> mClass;

    public JsonCallback(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body yields null instead of an exception.
        return body == null ? null : GsonUtils.fromJson(body.string(), mClass);
    }
}
