package com.velmeren.Helpers;

import java.math.BigDecimal;

public class Money {
    /**
     * Multiplies in decimal, so 0.1 × 3 gives 0.3 and not 0.30000000000000004.
     */
    public static double multiply(double value, double factor) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(factor)).doubleValue();
    }
}
