/*
 * Abstract class declaring nothing, so it captures no data and restores nothing.
 */
package com.welrovio.hero.pro.h;

public abstract class StorageSnapshot {
}
