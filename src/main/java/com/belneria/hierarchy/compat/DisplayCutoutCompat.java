/*
 * Wraps any object so that two wrappers compare and hash by the wrapped value; `of` returns null
 * instead of a wrapper for null input.
 */
package com.belneria.hierarchy.compat;

import com.belneria.hierarchy.common.ObjectUtils;

public final class DisplayCutoutCompat {

    public static DisplayCutoutCompat of(Object displayCutout) {
        return displayCutout == null ? null : new DisplayCutoutCompat(displayCutout);
    }

public final Object value;
    public DisplayCutoutCompat(Object displayCutout) {
        this.value = displayCutout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another DisplayCutoutCompat can be equal, and then the wrapped values decide
        // through ObjectUtils.equal.
        if (o== null || DisplayCutoutCompat.class != o.getClass()) return false;
        DisplayCutoutCompat other = (DisplayCutoutCompat) o;
        return ObjectUtils.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        // The public constructor accepts null, so a wrapper around null hashes to 0.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" +
                value +
                "}";
    }
}
