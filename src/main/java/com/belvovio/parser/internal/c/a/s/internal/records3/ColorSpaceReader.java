/*
 * Reads a text metrics record in fixed order: a leading entry, a float ratio, four 32-bit values
 * and a name string.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.util.ChecksumHelper;

public class ColorSpaceReader {
    public static TextMetrics readColorSpace(IGenericReader reader) {
        TextMetrics result = new TextMetrics();

        result.setCapHeight(AdjustValueEntry.read(reader));
        result.setRatio(reader.readSingle());
        result.setLeading(reader.readInt32());
        result.setAscent(reader.readInt32());
        result.setDescent(reader.readInt32());
        result.setCapHeight(reader.readInt32());
        // The string length is the 32-bit value read just before it. That value replaced the cap
        // height set from the first entry.
        result.setFontName(ChecksumHelper.readString(result.getCapHeight(), reader));

        return result;
    }
}
