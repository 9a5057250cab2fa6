/*
 * Reads a dash pattern as a 32-bit count followed by that many floats, checking the count against
 * the bytes left in the stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.DashPattern;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;

/// <summary>
/// Prefixed Object Reader
/// </summary>
class PrefixedObjectReader {

    public static DashPattern read(StreamReader2 reader) {
        DashPattern pattern = new DashPattern();
        pattern.setDashCount(reader.readInt32());
        // checkCount runs before any float is read, so a bad count throws before the stream moves
        // past the count.
        pattern.setDashes(PrimitiveArrayReader.readFloats(checkCount(pattern.getDashCount(), reader), reader));
        return pattern;
    }

    private static int checkCount(int count, StreamReader2 reader) {
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // Each float takes 4 bytes, and the long product keeps the check from wrapping: count
        // 1073741824 times 4 would be 0 as an int. With 10 bytes left, count 3 needs 12 and
        // throws.
        if (count < 0 || (long) count * 4 > remaining) {
            throw new GenericException("Invalid element count.");
        }
        return count;
    }
}
