/*
 * Holder for just the app price, under the same field name AppInfo uses.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

public class AppPrice implements Serializable {
    private long app_price;// 当前App价格

    public long getApp_price() {
        return app_price;
    }

    public void setApp_price(long app_price) {
        this.app_price = app_price;
    }
}
