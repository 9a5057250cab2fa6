/*
 * Reads two unsigned 32-bit values, width then height, into a SizeRecord that replaces
 * emfRecord2[0]. Nothing is validated, so the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.SizeRecord;

public class SelectRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        SizeRecord record = new SizeRecord(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setWidth(reader.readUInt32());
        record.setHeight(reader.readUInt32());

        emfRecord2[0] = record;

        return true;
    }

}
