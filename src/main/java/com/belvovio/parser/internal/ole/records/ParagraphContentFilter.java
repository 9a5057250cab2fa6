/*
 * Reads the rectangle of a GraphicObjectRecord in one of two forms, chosen by isShort. Exactly one
 * rectangle is read per call.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.GraphicObjectRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.ShortRectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class ParagraphContentFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        GraphicObjectRecord rect = new GraphicObjectRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // In the short case only the short bounds are set, and in the other case only the full
        // bounds, so the other field is left as the constructor set it.
        if (rect.isShort()) {
            ShortRectangle RectF = (ShortRectangle) (new ShortRectangleReader().read(reader));
            rect.setShortBounds(RectF);
        } else {
            // A RectangleReader result, cast to RectangleF2, is stored as the bounds.
            RectangleF2 rectF = (RectangleF2) (new RectangleReader().read(reader));
            rect.setBounds(rectF);
        }
        curRec[0] = rect;
        return true;
    }
}
