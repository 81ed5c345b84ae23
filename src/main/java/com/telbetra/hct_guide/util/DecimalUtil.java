/*
 * Parses value.toString() and rounds half-up to scale, so 2.345 at scale 2 gives 2.35. A null
 * value throws.
 */
package com.telbetra.hct_guide.util;

import java.math.BigDecimal;

public class DecimalUtil {
    public static BigDecimal toScaledDecimal(Object value, int scale) {
        return new BigDecimal(value.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
}
