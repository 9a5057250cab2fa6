/*
 * Converts headers[0] into a ShortFieldHeader and returns true. No field is read from the stream
 * here, so the record carries only what its constructor takes from the original header.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ShortFieldHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class EmptyRecordHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        ShortFieldHeader record = new ShortFieldHeader(headers[0]);
        new ContextReader(stream);

        headers[0] = record;

        return true;
    }
}
