/*
 * Null-tolerant equality and varargs hashing that use java.util.Objects from KitKat on, and an
 * equivalent hand-written or Arrays-based path on older Android versions.
 */
package com.belneria.hierarchy.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        } else {
            return a == b || (a != null && a.equals(b));
        }
    }

    public static int hash(Object... i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(i);
        } else {
            return Arrays.hashCode(i);
        }
    }
}
