// Stand-in for the Huawei device services (game/app services and app update; not served by any registry here, the services cannot be rebuilt): only the members this app calls.
package com.huawei.hms.jos;

public class JosAppsClient {
    JosAppsClient() {
    }

    /** 初始化华为移动服务：这里没有设备服务，不启动任何东西 */
    public void init() {
    }
}
