/*
 * Holds one static method whose body is empty, so calling it does nothing.
 */
package com.welrovio.hero.pro.adselection;

public abstract class AdSelectionStubY {

    public static void noOp() {
    }
}
