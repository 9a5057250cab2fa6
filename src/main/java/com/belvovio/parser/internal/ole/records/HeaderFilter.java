/*
 * Reads a TransformRecord as two 32-bit integers X and Y, then a rectangle that is stored as
 * bounds. A second rectangle follows whose form depends on flag 0: a short rectangle stored as
 * short bounds, or another full rectangle passed to setBounds, which replaces the first bounds.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.TransformRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectangleF;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.ShortRectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class HeaderFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        TransformRecord rect = new TransformRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        rect.setX(reader.readInt32());
        rect.setY(reader.readInt32());
        rect.setBounds((RectangleF2) (new RectangleReader().read(reader)));
        // Both branches consume a second rectangle, but of different reader types, so this flag
        // decides how far the stream advances.
        if (rect.hasFlag0()) {
            rect.setShortBounds((ShortRectangle) (new ShortRectangleReader().read(reader)));
        } else {
            // The reader's result is cast to RectangleF2 and then to RectangleF before it is
            // passed to setBounds.
            RectangleF rectF = (RectangleF) (RectangleF2) (new RectangleReader().read(reader));
            rect.setBounds(rectF);
        }
        curRec[0] = rect;
        return true;
    }
}
