package cn.zalrabex.sinolib.pay;

/**
 * 支付环境检查的回调
 */
public interface IPayListener {
    // 可以支付
    void isSupportPay();

    // 不支持支付
    void isNotSupportPay();

    // 帐号未登录
    void isNotLogin();
}
