/*
 * Formats amounts held in fen as yuan strings with two decimals.
 */
package cn.zalrabex.sinolib;

import java.math.BigDecimal;

/**
 * 金额工具
 */
public class AmountUtil {
    /**
     * 分转元，保留两位小数（1200 -> "12.00"）
     */
    public static String changeF2Y(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
