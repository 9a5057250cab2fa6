/*
 * Reads a list of rectangles into a PaletteRecord that replaces headers[0]. The entry count is
 * record.getValue(), and each entry holds X, Y, width and height. When isIndexed is true, each
 * field is one byte passed through TypeUtils.readBitsUnsigned with 6; otherwise each field is one
 * readWord.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.PaletteRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ArrayPropertyHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        PaletteRecord record = new PaletteRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        // The array is sized from the record's value before any entry is read. A count of zero
        // gives an empty array, both loops are skipped, and an empty entry list is stored.
        Rectangle2[] rectangle2s = (Rectangle2[])ArrayUtils.wrap(
            ArrayUtils.newArray(TypeUtils.typeOf(Rectangle2.class), record.getValue())
        );

        if (record.isIndexed()) {
            for (int i = 0; i < rectangle2s.length; ++i) {
                rectangle2s[i].setX(TypeUtils.readBitsUnsigned(reader.readByte(), 6));
                rectangle2s[i].setY(TypeUtils.readBitsUnsigned(reader.readByte(), 6));
                rectangle2s[i].setWidth(TypeUtils.readBitsUnsigned(reader.readByte(), 6));
                rectangle2s[i].setHeight(TypeUtils.readBitsUnsigned(reader.readByte(), 6));
            }
        } else {
            // The reads go X, Y, width, height for every entry, so swapping two of them shifts
            // every later value in the list.
            for (int i = 0; i < rectangle2s.length; ++i) {
                rectangle2s[i].setX(reader.readWord());
                rectangle2s[i].setY(reader.readWord());
                rectangle2s[i].setWidth(reader.readWord());
                rectangle2s[i].setHeight(reader.readWord());
            }
        }

        record.setEntries(rectangle2s);
        headers[0] = record;

        return true;
    }
}
