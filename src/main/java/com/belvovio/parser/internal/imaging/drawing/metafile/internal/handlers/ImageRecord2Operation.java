/*
 * Wraps arrSh[0] as an ImageRecord2, reads one int from the stream into its count, and passes the
 * typed record back through arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.ImageRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ImageRecord2Operation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;
        
        ImageRecord2 header = new ImageRecord2(arrSh[0]);
        
        ContextReader dr = new ContextReader(stream);
        // The count is stored as read with no range check, and it is not used here to read any
        // further data.
        header.setCount(dr.readInt());
        
        arrSh[0] = header;
        recordPassed = true;      
        
        return recordPassed;
    }

}
