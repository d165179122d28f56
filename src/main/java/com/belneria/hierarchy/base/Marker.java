package com.belneria.hierarchy.base;

/**
 * 标记类
 */
public abstract class Marker {
}
