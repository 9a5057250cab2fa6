/*
 * Reads four unsigned 32-bit values, in the order left, top, right, bottom, from the record body
 * into a RectRecord. That record replaces emfRecord2[0], and the method always returns true
 * without checking the values.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RectRecord;

public class FillRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        RectRecord record = new RectRecord(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setLeft(reader.readUInt32());
        record.setTop(reader.readUInt32());
        record.setRight(reader.readUInt32());
        record.setBottom(reader.readUInt32());


        emfRecord2[0] = record;

        return true;
    }

}
