/*
 * Reads four ints into a ViewRecord that replaces headers[0]. The first int goes to a new
 * PackedHeader stored as the font, and the next three become flags, width and height, in that
 * order.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ViewRecord;
import com.belvovio.parser.internal.drawing.model.PackedHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public final class FixedSizeRecordHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        ViewRecord record = new ViewRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        // The PackedHeader is set first so that getFont() on the next line returns this new object
        // when it receives the first int.
        record.setFont(new PackedHeader());
        record.getFont().accept(Integer.valueOf(reader.readInt()));

        record.setFlags(reader.readInt());
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());

        headers[0] = record;

        return true;
    }
}
