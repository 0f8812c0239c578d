package cn.zalrabex.sinolib.server;

import com.blankj.utilcode.util.MetaDataUtils;

/**
 * 服务端配置，取自清单的 meta-data（SERVER_URL、SOURCE_DOMAIN），指向本机的服务端
 */
public class ServerManagerConfig {
    // 接口地址，每个请求的前缀
    public static String mBaseUrl = MetaDataUtils.getMetaDataInApp("SERVER_URL");
    // 资源地址，服务端返回的图片、音频、视频与安装包路径的前缀
    public static String SOURCE_DOMAIN = MetaDataUtils.getMetaDataInApp("SOURCE_DOMAIN");
}
