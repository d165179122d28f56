/*
 * Declares an abstract class without members, giving subclasses no inherited state or methods.
 */
package com.welrovio.hero.pro.f1;

public abstract class LegacySession {
}
