/*
 * Reads one int as the count of a FlagCountHeader built from headers[0], then stores that header
 * back in headers[0] and returns true. The count is stored exactly as read, with no range check.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.FlagCountHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class SingleValueHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        FlagCountHeader record = new FlagCountHeader(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setCount(reader.readInt());
        headers[0] = record;

        return true;
    }
}
