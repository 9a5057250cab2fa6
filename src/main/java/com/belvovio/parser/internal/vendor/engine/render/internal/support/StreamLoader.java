package com.belvovio.parser.internal.vendor.engine.render.internal.support;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.vendor.engine.render.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * Loads images from streams and ensures proper resource cleanup.
 */
public class StreamLoader {
    /**
     * Loads an image from the beginning of the given stream.
     *
     * @param stream Source stream to read from.
     * @param state  Graphics settings.
     * @return Loaded image instance.
     */
    public static Code39Decoder load(AbstractStream stream, GraphicsState2 state) {
        // Offset 0 reads the image from the very start of the stream.
        return loadAt(stream, 0L, state);
    }

    /**
     * Loads an image from the specified offset within the stream.
     *
     * @param stream Source stream to read from.
     * @param offset Byte offset to start reading from.
     * @param state  Graphics settings.
     * @return Loaded image instance.
     */
    public static Code39Decoder loadAt(AbstractStream stream, long offset, GraphicsState2 state) {
        // The wrapper starts reading at the given offset. The false flag is passed unchanged to
        // BaseStream.
        BaseStream loadingStream = new BaseStream(stream, offset, false);
        try {
            // Disposal runs in the finally block, so the source is handed back to the stream cache
            // even when reading throws.
            return Code39Decoder.read(loadingStream, state);
        } finally {
            Disposer.disposeStream(loadingStream);
        }
    }
}
