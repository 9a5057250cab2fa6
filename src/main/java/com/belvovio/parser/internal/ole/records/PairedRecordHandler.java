/*
 * Reads an arc record: start and sweep angles as 32-bit floats, then a bounding rectangle read as
 * a short rectangle when the record is compressed and as a float rectangle otherwise.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.ole.internal.objects.RectangleBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.ole.internal.readers.RectangleFReader;
import com.belvovio.parser.internal.ole.internal.readers.ShortRectangleReader;

public class PairedRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        ArcRecord arcRecord = new ArcRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        arcRecord.setStartAngle(readFloat(reader));
        arcRecord.setSweepAngle(readFloat(reader));
        RectangleBase rectF;
        // Both kinds are held through RectangleBase, so the bounds keep whichever concrete type
        // was read.
        if (arcRecord.isCompressed()) {
            rectF = (ShortRectangle) (new ShortRectangleReader()).read(reader);
        } else {
            rectF = (RectangleF2) (new RectangleFReader()).read(reader);
        }

        arcRecord.setBounds(rectF);
        record[0] = arcRecord;
        return true;
    }

    /**
     * Builds a float from two unsigned 16-bit reads, low half first: low 0x0000 and high 0x3F80
     * give the bits 0x3F800000, which is 1.0f.
     */
    private static float readFloat(StreamReader2 reader) {
        int low = (int) (reader.readUInt16() & 0xFFFF);
        int high = (int) (reader.readUInt16() & 0xFFFF);
        return Float.intBitsToFloat((high << 16) | low);
    }
}
