/*
 * An empty class with only a public no-argument constructor. It has no fields and no behavior.
 */
package com.belneria.hierarchy.stub;

/**
 * 这是一个占位类
 */
public class Placeholder {

    public Placeholder() {
    }
}
