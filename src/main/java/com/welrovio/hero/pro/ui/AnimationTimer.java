/*
 * Declares an abstract class with no fields or methods, holding no state.
 */
package com.welrovio.hero.pro.ui;

public abstract class AnimationTimer {

}
