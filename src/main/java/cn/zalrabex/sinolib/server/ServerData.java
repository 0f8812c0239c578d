/*
 * Holds the server's code, msg and data envelope and keeps data as a raw JsonElement, so each
 * caller converts it later to the list or object type it expects.
 */
package cn.zalrabex.sinolib.server;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 服务端应答的主体：{"code","msg","data"}
 */
public class ServerData {
    public int code;// 状态码，200 表示成功
    public String msg;// 提示信息
    public JsonElement data;// 数据

    /**
     * 把数据转成 type（给出时，如列表类型），否则转成 clazz；没有数据时为 null
     */
    public <T> T convert(Type type, Class<T> clazz) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GsonUtils.getGson().fromJson(data, type != null ? type : clazz);
    }
}
