/*
 * Builds a LineRecord from two ints read as left and top, followed by a colour array, and stores
 * it back in headers[0].
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.LineRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ConditionalValueHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        LineRecord location = new LineRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        location.setLeft(reader.readInt());
        location.setTop(reader.readInt());

        // The value read into top is also the element count for the colour array, so a top of 3
        // makes either reader consume three entries. isLocked picks the colour-table form over the
        // plain colour form.
        if (location.isLocked()) {
            location.setStyle(ArrayUtils.wrap((Object)ColorTableReader2.readColorTableArray(location.getTop(), reader)));
        } else {
            location.setStyle(ArrayUtils.wrap((Object)ColorTableReader.readColorArray(location.getTop(), reader)));
        }

        headers[0] = location;

        return true;
    }
}
