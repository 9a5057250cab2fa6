/*
 * Loads an ImageResult from a stream at a given offset, 0 by default, through a temporary
 * StreamContainer2.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.StreamContainer2;

public class StreamLoader {
    public static ImageResult load(SeekableStream stream, LayerState state) {
        return load(stream, 0L, state);
    }

    public static ImageResult load(SeekableStream stream, long offset, LayerState state) {
        StreamContainer2 container = new StreamContainer2(stream, offset, false);
        try {
            return ImageResult.load(container, state);
        } finally {
            // Runs whether loading succeeds or throws, so the counted stream is released on both
            // paths.
            StreamCleanup.release(container);
        }
    }
}
