/*
 * Declares only an abstract type with no fields or methods to inherit.
 */
package com.welrovio.hero.pro.f;

public abstract class SessionKey {
}
