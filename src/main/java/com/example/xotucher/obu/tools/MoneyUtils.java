package com.example.xotucher.obu.tools;

import java.math.BigDecimal;

/**
 * 金额运算，用 BigDecimal 避免 double 的舍入误差。
 */
public class MoneyUtils {

    public static double add(double v1, double v2) {
        // Double.toString keeps the short decimal form, so add(0.1, 0.2) returns 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * v1 / v2, rounded half-up to the given number of decimals.
     */
    public static double divide(double v1, double v2, int scale) {
        // divide(10, 3, 2) returns 3.33, and a zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
