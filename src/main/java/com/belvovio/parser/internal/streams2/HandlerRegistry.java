package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.lib.port.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.lib.port.core.internal.exif.ExifDecoder;
import com.belvovio.parser.internal.lib.port.core.internal.io.DocumentSource;
import com.belvovio.parser.internal.lib.port.core.internal.io.SeekableStream;

/**
 * Implements basic routines for image handler discovery.
 * The class is for internal purpose. User code should avoid using the implementation directly.
 */
public class HandlerRegistry {
    /**
     * Handlers are probed from last to first, so handlers added later take precedence.
     */
    private static final List<com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageDecoder> handlers = new List<com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageDecoder>();
    private static Object _lock = new Object();

    static {
        handlers.add(new ExifDecoder());
    }

    /**
     * Finds image handler for the specified stream.
     *
     * @param stream        Stream to use with handler.
     * @param state         Current layer state.
     * @param disposeStream True to dispose the specified stream.
     * @return Image handler or null.
     */
    static com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageDecoder findHandler(SeekableStream stream, LayerState state, boolean disposeStream) {
        // The global lock goes first and the stream's sync root second, the same order every time.
        // Reversing it in other code could deadlock.
        synchronized (_lock) {
            synchronized (RefCountedStream.getSyncRootOf(stream, new Object())) {
                RefCountedStream[] outCachedStream = {null};

                boolean isCached = RefCountedStream.findOwner((Object) stream, outCachedStream);
                RefCountedStream cachedStream = outCachedStream[0];

                // Rewind a cached, not yet disposed document source before probing the handlers
                if (isCached && ObjectCasts.isInstanceOf(cachedStream.getInnerStream(), DocumentSource.class) && !cachedStream.isDisposed()) {
                    stream.setPosition(0L);
                }

                StreamContainer2 container = new StreamContainer2(stream);
                try {
                    // Each handler sees the stream reset to the start, since a failed canDecode
                    // may have moved the position.
                    for (int i = handlers.size() - 1; i >= 0; --i) {
                        com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageDecoder handler = handlers.get_Item(i);

                        synchronized (container.getSyncRoot()) {
                            container.reset();

                            if (handler.canDecode(container, state)) {
                                return handler;
                            }
                        }
                    }

                    return null;
                } finally {
                    synchronized (container.getSyncRoot()) {
                        // Release the cached stream only when the container doesn't own it
                        // and disposing was requested
                        if (!container.isOwnsStream() && disposeStream) {
                            RefCountedStream[] outCached = {null};
                            boolean exists = RefCountedStream.findOwner(container, outCached);
                            cachedStream = outCached[0];

                            if (exists) {
                                ImageStreamCache.getInstance().release(cachedStream);
                            }
                        }
                    }

                    // The container is reset before disposal so the shared stream is left at
                    // position zero.
                    container.reset();
                    container.dispose();
                }
            }
        }
    }

    /**
     * Finds image decoder for the specified stream.
     *
     * @param stream        Stream to use with handler.
     * @param state         Current layer state.
     * @param disposeStream True to dispose the specified stream.
     * @return Image decoder or null.
     */
    public static com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageLoader findDecoder(SeekableStream stream, LayerState state, boolean disposeStream) {
        com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageLoader decoder = null;
        com.belvovio.parser.internal.lib.port.core.internal.imaging.ImageDecoder handler = findHandler(stream, state, disposeStream);
        if (handler != null) {
            decoder = handler.getLoader();
        }

        return decoder;
    }
}
