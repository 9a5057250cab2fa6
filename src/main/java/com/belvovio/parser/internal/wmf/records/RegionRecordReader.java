/*
 * Reads a region: two 16-bit values, the second of which must be 6 or ReaderException is thrown.
 * Then come a 32-bit count, three 16-bit fields, a rectangle from HeaderReader, and as many
 * ScanListReader scans as the value stored via setHeight.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Palette;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ReaderException;

public class RegionRecordReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        OutlineSegments record =new OutlineSegments();

        record.setMinX(dataStream.readInt16());
        record.setMinY(dataStream.readInt16());

            // The check runs after both 16-bit reads, so a rejected record has already consumed
            // four bytes.
            if(record.getMinY() == 6){
                record.setCount(dataStream.readInt32());
                record.setWidth(dataStream.readInt16());
                record.setHeight(dataStream.readInt16());
                record.setAscent(dataStream.readInt16());
            }
            else {
                throw new ReaderException("Invalid ObjectType for WmfRegion");
            }

        record.setEncoding((ShortRectangle) new HeaderReader().read(dataStream));
        // Height is read as signed 16-bit, so a negative value is rejected before it sizes the
        // array. Zero gives no scans.
        if (record.getHeight() < 0)
            throw new ReaderException("Invalid scan count for WmfRegion");
        record.setRuns(new Palette[record.getHeight()]);

        for (int i = 0; i < record.getRuns().length; i++)
        {
            // Scans are read one after another, and each one's length depends on its own count, so
            // each scan can only be found by reading the ones before it.
            record.getRuns()[i] = (Palette) new ScanListReader().read(dataStream);
        }

        return record;
    }
}
