/*
 * Base class whose toString returns the concrete subclass's simple name.
 */
package com.belneria.hierarchy.hash;

public abstract class NamedObject {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
