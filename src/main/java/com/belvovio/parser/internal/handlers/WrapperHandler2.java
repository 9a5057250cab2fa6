/*
 * Replaces headers[0] with a BasicHeader constructed from it and returns true. Nothing is read
 * from the stream, which the overridden RecordHandler signature still requires as a parameter.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.BasicHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class WrapperHandler2 extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        BasicHeader header = new BasicHeader(headers[0]);
        headers[0] = header;

        return true;
    }
}
