/*
 * Holds one static method whose body is empty, so calling it changes nothing.
 */
package com.welrovio.hero.pro.m;

public abstract class InsetsHelper {

    public static void setLogcatOutputToDefault() {
    }

}
