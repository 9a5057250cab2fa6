/*
 * Wraps arrSh[0] as a PatternRecord, reads an int count, then reads that many colour entries and
 * stores them, wrapped, as the record's brush. The locked flag selects the entry format, and the
 * typed record is returned through arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2;
import com.belvovio.parser.internal.c.a.b.internal.headers.PatternRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PatternRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        PatternRecord header = new PatternRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        // The count must be read first because it sizes the array read next.
        header.setCount(dr.readInt());

        // Locked records read count entries with ColorTableReader2.readColorTableArray, and other
        // records use ColorTableReader.readColorArray. With a count of 4, four entries are read
        // either way. The (Object) cast passes the array as a single object.
        if (header.isLocked()) {
            header.setBrush(ArrayUtils.wrap((Object) ColorTableReader2.readColorTableArray(header.getCount(), dr)));
        } else {
            header.setBrush(ArrayUtils.wrap((Object) ColorTableReader.readColorArray(header.getCount(), dr)));
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
