/*
 * Reads four 32-bit integers into a TextStyleRecord, then a string, a run of points and,
 * optionally, a color. The fourth integer serves both as the string's size argument and as the
 * point count. Bits of the third integer decide whether the name is replaced by a copy and whether
 * only one point is stored.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.helpers.ChecksumHelper;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ColorParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.TextStyleRecord;

public class TextStyleReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        TextStyleRecord text = new TextStyleRecord(e[0]);
        BinaryReader reader = new BinaryReader(input);
        text.setFontFlags(reader.readInt32());
        text.setFontSize(reader.readInt32());
        text.setOptions(reader.readInt32());
        text.setFontWeight(reader.readInt32());
        // The value stored as font weight is passed as the size argument for this string and is
        // used again below as the point count.
        text.setFontName(ChecksumHelper.readString(text.getFontWeight(), reader));

        // Option bit 0x01 replaces the name with the result of ChecksumHelper.copy applied to it.
        if ((text.getOptions() & 0x01) == 0x01) {
            text.setFontName(ChecksumHelper.copy(text.getFontName()));
        }

        // With option bit 0x04 set only a single point is stored
        int count = (text.getOptions() & 0x04) != 0x04 ? text.getFontWeight() : 1;
        // For example, with font weight 8, options 0x05 read one point, while options 0x01 read
        // eight.
        text.setRuns(PointReader.readPoints(count, reader));

        // The color is read only when the spacing value is exactly 1. Spacing is not set from the
        // bytes this filter reads.
        if (text.getSpacing() == 0x01) {
            text.setFontInfo(ColorParser.parse(reader));
        }

        e[0] = text;
        return true;
    }
}
