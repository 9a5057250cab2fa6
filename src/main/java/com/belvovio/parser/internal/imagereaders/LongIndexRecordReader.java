/*
 * Fills a PenObject2 from five 32-bit fields and a colour read through PenFactory, then reads as
 * many 32-bit style entries as the last field gives.
 */
package com.belvovio.parser.internal.imagereaders;

import java.util.Arrays;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.PenFactory;

/**
 * Emf record reader for LogPen record
 */
public class LongIndexRecordReader extends Cell2 {
    /**
     * Read emf stream and fill class data
     *
     * @param dataStream Emf stream
     * @return EMF class
     */
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        PenObject2 pen = new PenObject2();
        pen.setPenStyle(dataStream.readUInt32() & 0xFFFFFFFFL);
        pen.setWidth(dataStream.readUInt32());
        // Only the low 16 bits of the brush style are kept.
        pen.setBrushStyle((int) (dataStream.readUInt32() & 0xFFFFL));
        pen.setColorRef((RgbQuad) new PenFactory().create(dataStream));
        pen.setBrushHatch(dataStream.readUInt32());
        pen.setNumStyleEntities(dataStream.readUInt32());

        long total = pen.getNumStyleEntities() & 0xFFFFFFFFL;
        // With a zero count no array is set, and the style entries stay as PenObject2 left them.
        if (total > 0) {
            // grow the array as entries are actually read from the stream
            long[] entries = new long[(int) Math.min(total, 1024L)];
            for (long i = 0; i < total; i++) {
                if (i == entries.length) {
                    // Capacity doubles but never goes past total. For 3000 entries it goes 1024,
                    // 2048, then 3000, so the final array length equals the count.
                    entries = Arrays.copyOf(entries, (int) Math.min(total, Math.min((long) entries.length * 2, (long) Integer.MAX_VALUE - 8)));
                }
                entries[(int) i] = dataStream.readUInt32();
            }
            pen.setStyleEntries(entries);
        }
        return pen;
    }
}
