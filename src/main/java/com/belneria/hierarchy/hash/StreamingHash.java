/*
 * Closeable abstract base with a nested factory that builds instances from an int.
 */
package com.belneria.hierarchy.hash;

import java.io.Closeable;

public abstract class StreamingHash implements Closeable {
    public interface StreamingHashFactory {
        StreamingHash newStreamingHash(int i);
    }
}
