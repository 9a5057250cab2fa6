/*
 * Copies stream contents in 64 KB chunks between the library's seekable and memory streams and
 * Java's standard streams. copyFrom and toMemoryStream drain a source and rewind the destination
 * to position 0, so it can be read at once. copyToAt copies from a given offset and then restores
 * the source's original position. Checked java.io IOExceptions are rewrapped in the library's own
 * IOException.
 */
package com.belvovio.parser.internal.c.a.s.internal.streams;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /*Copies data from srcStream to dstStream.*/
    public static void copyFrom(InputStream srcStream, MemoryStream2 dstStream) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");
        if (dstStream == null)
            throw new NullPointerException("dstStream");

        byte[] buffer = new byte[64 * 1024];
        do {
            int length;
            try {
                length = srcStream.read(buffer, 0, buffer.length);
            } catch (java.io.IOException e) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.IOException("exception", e);
            }
            // A count of zero or less covers both InputStream's -1 at end of stream and an empty
            // read.
            if (length <= 0)
                break;
            dstStream.write(buffer, 0, length);
        } while (true);

        dstStream.setPosition(0);
    }

    public static MemoryStream2 toMemoryStream(SeekableStream srcStream) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");

        MemoryStream2 dstStream = new MemoryStream2();
        byte[] buffer = new byte[64 * 1024];
        do {
            int length;
            length = srcStream.read(buffer, 0, buffer.length);
            if (length <= 0)
                break;
            dstStream.write(buffer, 0, length);
        } while (true);

        dstStream.setPosition(0);
        return dstStream;
    }

    /*Copies data to dstStream from srcStream.*/
    public static void copyTo(SeekableStream srcStream, OutputStream dstStream) {
        // copyTo always starts from offset 0, whatever the source's current position.
        copyToAt(srcStream, dstStream, 0);
    }

    public static void copyToAt(SeekableStream srcStream, OutputStream dstStream, long position) {
        if (srcStream == null)
            throw new NullPointerException("srcStream");
        if (dstStream == null)
            throw new NullPointerException("dstStream");

        // The caller's position is saved and restored, so copying does not move it; for example, a
        // source at 100 copied from 0 is left at 100.
        long temp = srcStream.getPosition();
        srcStream.setPosition(position);
        byte[] buffer = new byte[64 * 1024];
        int length;
        while ((length = srcStream.read(buffer, 0, buffer.length)) != 0) {
            try {
                dstStream.write(buffer, 0, length);
            } catch (java.io.IOException e) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.IOException("exception", e);
            }
        }
        srcStream.setPosition(temp);
    }

    public static void invokeAction(ActionDelegate action) {
        action.invoke();
    }
}
