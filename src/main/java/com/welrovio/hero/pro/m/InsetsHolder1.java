/*
 * Declares one static method with an empty body that returns nothing and has no effect.
 */
package com.welrovio.hero.pro.m;

public abstract class InsetsHolder1 {

    public static void getInsetsHolder() {
    }

}
