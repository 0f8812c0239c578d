/*
 * Update-check reply read by FrameApp, holding the app price, an update flag and the download path
 * for the new build.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 系统配置-基本信息
 */
public class AppInfo implements Serializable {
    private long app_price;// 当前App价格
    /**
     * 0 or below means no update, 2 means a forced update, and any other positive value means an
     * optional prompt.
     */
    private int is_new;// 是否需要升级
    private String download_url;// 下载地址

    public long getApp_price() {
        return app_price;
    }

    public void setApp_price(long app_price) {
        this.app_price = app_price;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
