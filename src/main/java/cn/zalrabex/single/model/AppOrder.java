/*
 * Holds one product's id, name and price as a serializable value object; the price is a whole
 * number of fen, the unit that AmountUtil.changeF2Y turns into yuan text.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 订单信息
 */
public class AppOrder implements Serializable {
    private String product_id;// 商品ID
    private String product_name;// 商品名称
    /**
     * A long in fen keeps fractions out of the amount; for example, 990 fen is shown as "9.90".
     */
    private long product_price;// 商品价格（分）

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public long getProduct_price() {
        return product_price;
    }

    public void setProduct_price(long product_price) {
        this.product_price = product_price;
    }
}
