// Replacement of the Huawei HMS base library (not served by any registry here): only the members this app calls.
package com.huawei.hms.common;

/**
 * 服务调用失败，带状态码
 */
public class ApiException extends Exception {
    private final int mStatusCode;// 状态码

    public ApiException(int statusCode) {
        super("status code " + statusCode);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
