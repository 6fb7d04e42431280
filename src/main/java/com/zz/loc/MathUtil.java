/*
 * Doubles count as equal when they differ by less than 1e-6, e.g. 0.1+0.2 against 0.3.
 */
package com.zz.loc;

public class MathUtil {
    private static final double EPSILON = 1e-6;

    public static boolean compareEquals(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
