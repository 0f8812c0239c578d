/*
 * Parses ServerData from JSON with GsonUtils and checks convert, given a list Type in one call and
 * a class in another; it returns the data field in that shape, or null when data is null or
 * absent.
 */
package cn.zalrabex.sinolib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zalrabex.single.model.AppInfo;
import cn.zalrabex.single.model.VideoListDetail;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Test;

import java.util.ArrayList;

/** ServerData.convert: the payload as a list type, as a class, and none. */
public class ServerDataTest {

    private static ServerData parse(String json) {
        return GsonUtils.fromJson(json, ServerData.class);
    }

    @Test
    public void convertsAListAnObjectAndNoPayload() {
        ArrayList<VideoListDetail> videos = parse("{\"code\":200,\"data\":[{\"videoName\":\"a\"},{\"videoName\":\"b\"}]}")
                .convert(GsonUtils.getListType(VideoListDetail.class), null);
        assertEquals(2, videos.size());
        assertEquals("b", videos.get(1).getVideoName());

        // With a class and a null Type, the data object maps onto AppInfo's fields.
        AppInfo info = parse("{\"code\":200,\"data\":{\"app_price\":1200,\"is_new\":2}}").convert(null, AppInfo.class);
        assertEquals(1200, info.getApp_price());
        assertEquals(2, info.getIs_new());

        ServerData none = parse("{\"code\":404,\"msg\":\"暂无数据\",\"data\":null}");
        assertNull(none.convert(null, AppInfo.class));
        // A reply without a data key converts to null, just as an explicit null does, and msg is
        // still read.
        assertNull(parse("{\"code\":404}").convert(GsonUtils.getListType(VideoListDetail.class), null));
        assertEquals("暂无数据", none.msg);
    }
}
