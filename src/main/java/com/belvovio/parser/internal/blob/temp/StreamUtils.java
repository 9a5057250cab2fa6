/*
 * Stream helpers that read a seekable stream to its end in fixed-size chunks, either into memory
 * or into another stream. readChunks is the shared loop: it hands each read to a callback, which
 * can stop it early.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

public class StreamUtils {
    public final static long DEFAULT_BUFFER_SIZE = ObjectCasts.toUInt64(4096, 9);

    public StreamUtils() {
    }


    public static byte[] readAllBytes(SeekableStream stream) {
        return readAllBytes(stream, DEFAULT_BUFFER_SIZE);
    }

    public static byte[] readAllBytes(SeekableStream stream, long bufferSize) {
        return readToMemoryStream(stream, bufferSize).toArray();
    }

    public static MemoryStream2 readToMemoryStream(SeekableStream stream) {
        return readToMemoryStream(stream, DEFAULT_BUFFER_SIZE);
    }

    public static MemoryStream2 readToMemoryStream(SeekableStream stream, long bufferSize) {
        // A one-element array lets the anonymous callback write to the result while the captured
        // variable stays final.
        final MemoryStream2[] result = {new MemoryStream2(0)};
        StreamUtils.readChunks(stream, new ChunkCallback() {
            @Override
            public boolean onChunk(byte[] chunk, int bytesWritten) {
                result[0].write(chunk, 0, bytesWritten);
                return true;
            }
        }, bufferSize);
        return result[0];
    }


    public static boolean readChunks(SeekableStream stream, ChunkCallback onChunk, long bufferSize) {
        boolean result = false;
        // bufferSize is cast to int, so it must fit in int range for the buffer to be allocated.
        byte[] buffer = new byte[(int) bufferSize];

        while (true) {
            int bytesWritten = stream.read(buffer, 0, buffer.length);
            // The callback runs even for the final zero-byte read. Example: with a 5000-byte
            // stream and a 4096-byte buffer, it sees 4096, then 904, then 0.
            boolean shouldProceed = onChunk.onChunk(buffer, bytesWritten);
            if (!shouldProceed) {
                result = true;
                break;
            }
            if (bytesWritten == 0) {
                break;
            }
        }
        // Returns true when the stream ran out and false when the callback stopped the loop.
        return !result;
    }

    public static void copyStream(SeekableStream source, SeekableStream destination) {
        copyStream(source, destination, DEFAULT_BUFFER_SIZE);
    }

    public static void copyStream(SeekableStream source, SeekableStream destination, long bufferSize) {
        byte[] buffer = new byte[(int) bufferSize];

        while (true) {
            int bytesWritten = source.read(buffer, 0, buffer.length);
            // The first read that returns 0 ends the copy; nothing is flushed or rewound here.
            if (bytesWritten == 0) {
                return;
            }
            destination.write(buffer, 0, bytesWritten);
        }
    }

    public abstract static class ChunkCallback extends DelegateBase {
        public abstract boolean onChunk(byte[] chunk, int bytesWritten);
    }
}
