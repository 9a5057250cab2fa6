package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;

import java.io.IOException;

/**
 * Record 75. It carries an int argument followed by an optional region.
 */
public  final class BitmapPointRecord extends TableRecord {
    RegionShape point;
    int intArg;

    @Override
    public void read(byte[] reader, int offset, int size)
            throws ParseException2, IOException {
        // Skips 4 bytes before the int. With offset 8 the int is read at 12 and the region at 16.
        int start = offset + 4;
        intArg = ByteReader.readInt(reader, start);
        offset = start + 4;
        // the region is optional and only present when data remains
        if (offset < size)
            offset += (point = new RegionShape()).readEmfRegion(reader, offset);
        else
            point = null;
    }

    /**
     * Returns EMF record type.
     *
     * @return the EMF type
     */
    public int getType() {
        return 75;
    }

    /**
     * Adds this record to Metafile base recorder.
     *
     * @param metafileRecorder Target metafile render
     */
    @Override
    protected void render(MetafileRecorder metafileRecorder, Metafile2 metafile, int state)
            throws ParseException2 {
        metafileRecorder.applyRegion(point, intArg);
    }
}
