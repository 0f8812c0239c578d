package cn.zalrabex.sinolib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Fen to yuan, for the purchase prompt and the purchase request's amount. */
public class AmountUtilTest {

    @Test
    public void fenBecomeYuanWithTwoDecimals() {
        // Fen become yuan, always with two decimals: 5 fen gives "0.05".
        assertEquals("12.00", AmountUtil.changeF2Y(1200));
        assertEquals("0.05", AmountUtil.changeF2Y(5));
        assertEquals("1234.56", AmountUtil.changeF2Y(123456));
    }
}
