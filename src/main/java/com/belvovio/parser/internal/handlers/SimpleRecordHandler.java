/*
 * Reads a left float and then a top float into a FloatLayout made from headers[0], replaces
 * headers[0] with it, and returns true. The two reads must stay in this order to match the input.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.FloatLayout;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class SimpleRecordHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        FloatLayout record = new FloatLayout(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setLeft(reader.readFloat());
        record.setTop(reader.readFloat());
        headers[0] = record;

        return true;
    }
}
