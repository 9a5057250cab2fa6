/*
 * Reads a text style header in fixed stream order, then its path data, whose sizes come from two
 * counts in the header.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.colors.ColorUtils;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.TextStyle;

public class HeaderReader {
    public static TextStyle readHeader(IGenericReader reader) {
        TextStyle result = new TextStyle();

        result.setSize(AdjustValueEntry.read(reader));
        result.setHandle(reader.readInt32());
        result.setColor(ColorUtils.toColor(reader.readInt32()));
        result.setBaseline(reader.readInt32());
        result.setShadow(reader.readInt32());
        // Several setters are called twice, and the later read replaces the earlier value. Every
        // read still advances the stream, so the sequence must stay as written.
        result.setSize(reader.readInt32());
        result.setSize(ColorUtils.toColor(reader.readInt32()));
        result.setSpacing(reader.readSingle());
        result.setColor(reader.readInt32());
        result.setScale(reader.readSingle());
        result.setTracking(reader.readSingle());
        result.setKerning(reader.readSingle());
        result.setMask(reader.readInt32());
        result.setRank(reader.readInt32());
        result.setOutline(reader.readInt32());
        // PathDataReader reads rank bytes and outline segments, so both rank and outline must be
        // set before this call.
        result.setFont(new PathDataReader(result).readPathData(reader));
        return result;
    }
}
