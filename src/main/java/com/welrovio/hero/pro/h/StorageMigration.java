/*
 * Abstract type with an empty body; it defines no migration steps or ordering.
 */
package com.welrovio.hero.pro.h;

public abstract class StorageMigration {
}
