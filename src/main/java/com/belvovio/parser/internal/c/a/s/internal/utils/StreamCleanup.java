/*
 * Finds the reference-counted stream under a container's base stream, peeling BufferedStream
 * wrappers recursively, and releases it to the shared ImageStreamCache unless it is already
 * disposed; any other stream type is left untouched.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.streams.BufferedStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.RefCountedStream;
import com.belvovio.parser.internal.streams2.StreamContainer2;

public class StreamCleanup {
    public static void release(StreamContainer2 container) {
        releaseStream(container.getBaseStream());
    }

    private static void releaseStream(SeekableStream stream) {
        if (stream instanceof RefCountedStream) {
            RefCountedStream rcStream = (RefCountedStream) stream;
            if (!rcStream.isDisposed()) {
                ((ImageStreamCache) ImageStreamCache.getInstance()).release(rcStream);
            }
        } else if (stream instanceof BufferedStream) {
            // Two nested buffered layers over a counted stream take two recursive calls before the
            // release.
            releaseStream(((BufferedStream) stream).getBaseStream());
        }
    }
}
