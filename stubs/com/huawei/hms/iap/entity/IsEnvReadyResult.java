// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap.entity;

/**
 * 支付环境检查通过的结果
 */
public class IsEnvReadyResult {
}
