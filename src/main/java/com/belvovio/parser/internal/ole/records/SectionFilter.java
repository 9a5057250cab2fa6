/*
 * Reads an arc: a float start angle and a float sweep angle, then a bounding rectangle. The
 * rectangle is short when flag 14 is set and full otherwise.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.ShortRectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class SectionFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        ArcRecord2 record = new ArcRecord2(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // Start angle precedes sweep angle in the stream; the two reads cannot be swapped.
        record.setStartAngle(reader.readSingle());
        record.setSweepAngle(reader.readSingle());

        // Both branches pass to setRect, but through different reader and rectangle types, so this
        // flag decides how many bytes the rectangle takes.
        if (record.hasFlag14()) {
            ShortRectangle RectF = (ShortRectangle) (new ShortRectangleReader().read(reader));
            record.setRect(RectF);
        } else {
            RectangleF2 rectF = (RectangleF2) (new RectangleReader().read(reader));
            record.setRect(rectF);
        }
        curRec[0] = record;
        return true;
    }
}
