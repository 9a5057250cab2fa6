/*
 * Fills a TextStyle from the record body: two single-precision floats for size and spacing, then a
 * rectangle. The rectangle comes from RectangleReaders or RectangleReader depending on hasFont().
 * It is gathered into one RectangleF, and a copy of it is handed to the style, which replaces
 * e[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReaders;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.TextStyle;

public class GuidReader extends FilterBase {

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        TextStyle style = new TextStyle(e[0]);
        BinaryReader reader = new BinaryReader(input);
        style.setSize(reader.readSingle());
        style.setSpacing(reader.readSingle());

        RectangleF rect = new RectangleF();
        // Both branches copy into the same RectangleF, so the code after them handles one type
        // whichever reader ran.
        if (style.hasFont()) {
            RectangleReaders.readRectangle(reader).copyTo(rect);
        } else {
            RectangleReader.readRectangle(reader).copyTo(rect);
        }
        style.copyFontNameTo(rect.copy());
        e[0] = style;
        return true;
    }
}
