/*
 * Wraps arrSh[0] as a ClipRecord, reads a single int count from the stream, stores it on the
 * record and returns the typed record through arrSh[0]. The method returns true whatever value is
 * read.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.ClipRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ClipRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;
        
        ClipRecord header = new ClipRecord(arrSh[0]);
        
        ContextReader dr = new ContextReader(stream);
        // A zero or negative count is stored exactly as read, because no range check is made here.
        header.setCount(dr.readInt());
        
        arrSh[0] = header;
        recordPassed = true;      
        
        return recordPassed;
    }

}
