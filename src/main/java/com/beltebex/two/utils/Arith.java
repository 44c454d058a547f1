package com.beltebex.two.utils;

import java.math.BigDecimal;

/**
 * 精确的算术运算
 */
public class Arith {

    /**
     * v1 / v2, rounded half up to scale decimal places.
     */
    public static double div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
