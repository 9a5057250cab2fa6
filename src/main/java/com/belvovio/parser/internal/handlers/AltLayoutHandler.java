/*
 * Decodes one record into a TextStyleRecord2 that replaces headers[0], and always returns true. It
 * reads two floats as the left and top indents, then one colour block whose encoding depends on
 * isCompact. The colour block is copied into a fresh RectangleF2, and the record receives a copy
 * of that rectangle.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextStyleRecord2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class AltLayoutHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        TextStyleRecord2 record = new TextStyleRecord2(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setLeftIndent(reader.readFloat());
        record.setTopIndent(reader.readFloat());

        // The rectangle starts empty and receives whichever colour block is read below. The record
        // is given font.copy(), not the local object itself.
        RectangleF2 font = new RectangleF2();
        if (record.isCompact()) {
            ColorTableReader2.readCmykColorTable(reader).copyTo(font);
        } else {
            ColorTableReader.readColor(reader).copyTo(font);
        }

        record.copyFontTo(font.copy());
        headers[0] = record;

        return true;
    }
}
