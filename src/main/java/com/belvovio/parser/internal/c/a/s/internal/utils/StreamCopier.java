/*
 * Copies stream content in fixed-size chunks. copy always starts from the beginning of the source.
 * readAll copies through copy into a memory stream and returns its bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class StreamCopier {
    public static void copy(SeekableStream source, SeekableStream target, int bufferSize) {
        // Stated preconditions: both streams non-null, the source readable and the target
        // writable.
        Debug.assertTrue(source != null);
        Debug.assertTrue(source.canRead());
        Debug.assertTrue(target != null);
        Debug.assertTrue(target.canWrite());

        // Origin 0 is the stream's beginning, so the whole source is copied whatever its position;
        // afterwards the source is left at its end.
        source.seek(0L, 0);
        int bytesRead;
        byte[] buffer = new byte[bufferSize];
        // Stops at the first read that returns 0 or less, writing only the bytes actually read on
        // each pass.
        while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0)
            target.write(buffer, 0, bytesRead);
    }

    public static byte[] readAll(SeekableStream source) {
        Debug.assertTrue(source != null);
        Debug.assertTrue(source.canRead());

        MemoryStream2 buffer = new MemoryStream2();
        try {
            // Copies in 16384-byte chunks.
            copy(source, buffer, 16384);
            // The byte array is taken before the finally block disposes the memory stream.
            return buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }

    }
}
