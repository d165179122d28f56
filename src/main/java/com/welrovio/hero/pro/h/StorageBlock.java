/*
 * Abstract class with an empty body, holding no block data or size values.
 */
package com.welrovio.hero.pro.h;

public abstract class StorageBlock {
}
