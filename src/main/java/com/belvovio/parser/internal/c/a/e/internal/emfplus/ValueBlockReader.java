/*
 * Reads a polynomial as a 32-bit order followed by that many float coefficients, after checking
 * that they fit in the remaining stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Polynomial;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;

/// <summary>
/// Value Block Reader
/// </summary>
class ValueBlockReader {
    public static Polynomial read(StreamReader2 reader) {
        Polynomial polynomial = new Polynomial();
        polynomial.setOrder(reader.readInt32());
        // The order also serves as the coefficient count, so order 3 reads exactly three floats
        // (12 bytes), not four.
        polynomial.setCoefficients(PrimitiveArrayReader.readFloats(checkCount(polynomial.getOrder(), reader), reader));
        return polynomial;
    }

    private static int checkCount(int count, StreamReader2 reader) {
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // Negative counts fail, and count times 4 is computed as a long so a huge count cannot
        // wrap around and pass the check.
        if (count < 0 || (long) count * 4 > remaining) {
            throw new GenericException("Invalid element count.");
        }
        return count;
    }
}
