// Stand-in for the Huawei in-app billing service (not served by any registry here; the service cannot be rebuilt, it answers unpaid): only the members this app calls.
package com.huawei.hms.iap.entity;

/**
 * 按价格创建支付的请求
 */
public class PurchaseIntentWithPriceReq {
    private String mProductId;// 商品ID
    private String mProductName;// 商品名称
    private String mAmount;// 金额（元）
    private String mDeveloperPayload;// 开发者附加信息
    private String mServiceCatalog;// 商品类目
    private String mCurrency;// 币种
    private int mPriceType;// 商品类型
    private String mSdkChannel;// 渠道
    private String mCountry;// 国家

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    /**
     * Kept but never read in this stub; the real service receives this and the fields below.
     */
    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public void setServiceCatalog(String serviceCatalog) {
        mServiceCatalog = serviceCatalog;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setSdkChannel(String sdkChannel) {
        mSdkChannel = sdkChannel;
    }

    public void setCountry(String country) {
        mCountry = country;
    }
}
