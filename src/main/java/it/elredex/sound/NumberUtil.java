/*
 * Numeric helpers: truncate a double to a fixed scale toward zero, and test values for NaN and
 * infinity.
 */
package it.elredex.sound;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * Rounds toward zero: positive values use floor, all others use ceiling. With scale 2, 1.239
     * becomes 1.23 and -1.239 becomes -1.23. String.valueOf gives the short decimal form rather
     * than the exact binary expansion of the double.
     */
    public static BigDecimal toScaledBigDecimal(final double value, final int scale) {
        BigDecimal res = null;
        if (value > 0) {
            res = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_FLOOR);
        } else {
            res = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_CEILING);
        }
        return res;
    }

    public static boolean isValidLong(final long v) {
        boolean res = true;
        // v != v is never true for a long, so this always returns true.
        if (v != v) {
            res = false;
        }
        return res;
    }

    public static boolean isFiniteNumber(Double arg) {
        boolean res = false;
        // Both operands are Double objects, so arg == arg compares references and is true for any
        // non-null arg. NaN is excluded only by the isNaN test.
        if (arg != null && arg == arg &&
                !Double.isInfinite(arg) && !Double.isNaN(arg)) {
            res = true;
        }
        return res;
    }
}
