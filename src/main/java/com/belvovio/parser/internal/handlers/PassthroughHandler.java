/*
 * Wraps headers[0] in an EmptyBitfieldRecord and puts it back in the array without reading from
 * the stream argument. The method always returns true.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.EmptyBitfieldRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class PassthroughHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        EmptyBitfieldRecord record = new EmptyBitfieldRecord(headers[0]);
        headers[0] = record;

        return true;
    }
}
