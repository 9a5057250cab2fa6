package com.belvovio.parser.internal.vendor.engine.render.internal.support;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.vendor.engine.core.internal.streams.BufferedStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * Ensures stream ownership is returned to the shared cache.
 */
public class Disposer {
    /**
     * Releases the stream passed to a {@link BaseStream}.
     *
     * @param stream Stream wrapper whose source should be disposed.
     */
    public static void disposeStream(BaseStream stream) {
        // Only the wrapped source is released. The BaseStream wrapper itself is not disposed here.
        disposeSource(stream.getSource());
    }

    private static void disposeSource(AbstractStream source) {
        // Streams counted by reference go back to the shared cache instead of being closed
        // directly, and only if they are not already disposed.
        if (source instanceof RefCountedStream) {
            RefCountedStream adapter = (RefCountedStream) source;
            if (!adapter.isDisposed()) {
                StreamCache cache = (StreamCache) StreamCache.getInstance();
                cache.release(adapter);
            }
        } else if (source instanceof BufferedStream) {
            BufferedStream bufferedStream = (BufferedStream) source;
            // Buffered streams are unwrapped recursively until a RefCountedStream is found. Any
            // other stream type is left untouched.
            disposeSource(bufferedStream.getInner());
        }
    }
}
