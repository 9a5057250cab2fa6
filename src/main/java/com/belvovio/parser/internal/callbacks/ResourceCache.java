/*
 * Hands out a RefCountedStream for an AbstractStream through acquire, which takes a create flag,
 * or acquireDefault, and takes it back through release.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public interface ResourceCache {
    RefCountedStream acquire(AbstractStream stream, boolean create);

    RefCountedStream acquireDefault(AbstractStream stream);

    void release(RefCountedStream resource);
}
