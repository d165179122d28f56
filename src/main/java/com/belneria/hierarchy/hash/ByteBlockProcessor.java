/*
 * Base for routines that take a byte range and an int value and return an int; toString gives the
 * subclass name.
 */
package com.belneria.hierarchy.hash;

public abstract class ByteBlockProcessor {
    public abstract int process(byte[] buffer, int offset, int length, int value);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
