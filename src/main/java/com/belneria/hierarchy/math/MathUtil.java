/*
 * Clamps an int into the range min to max; for example clamp(12, 0, 10) returns 10.
 */
package com.belneria.hierarchy.math;

public class MathUtil {
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }
}
