/*
 * Abstract class with no members, so it adds no state or behavior.
 */
package com.welrovio.hero.pro.e;

public abstract class ConfigLoader {
}
