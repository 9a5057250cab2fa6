/*
 * Reads a start colour, an end colour and an int count, in that order, into a RegionRecord that
 * replaces headers[0], then returns true. Both colours come from ColorTableReader.readColor and
 * are stored as their copy() results, and the count follows the second colour.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.RegionRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PairedValueHandler extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        RegionRecord record = new RegionRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setStart(ColorTableReader.readColor(reader).copy());
        record.setEnd(ColorTableReader.readColor(reader).copy());
        record.setCount(reader.readInt());
        headers[0] = record;

        return true;
    }
}
