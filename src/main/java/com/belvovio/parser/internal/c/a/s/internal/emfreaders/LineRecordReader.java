/*
 * Reads one unsigned 32-bit polygon fill mode value, masked to its unsigned range, into a
 * PolyFillModeRecord. That record replaces emfRecord2[0], and the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyFillModeRecord;

public class LineRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        PolyFillModeRecord record = new PolyFillModeRecord(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setPolygonFillMode(reader.readUInt32() & 0xFFFFFFFFL);

        emfRecord2[0] = record;

        return true;
    }

}
