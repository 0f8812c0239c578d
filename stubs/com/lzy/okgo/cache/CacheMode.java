/*
 * Replacement of the OkGo HTTP library (not served by any registry here): only the members this app
 * calls.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 请求失败时读取未过期的缓存 */
    REQUEST_FAILED_READ_CACHE
}
