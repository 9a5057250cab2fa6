/*
 * Reads one unsigned 32-bit value after the record header and keeps its low 16 bits as the ROP2
 * mode of a Rop2Record. That record replaces emfRecord2[0], and the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.Rop2Record;

public class ColorRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        Rop2Record record = new Rop2Record(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setRop2Mode((int) (reader.readUInt32() & 0xFFFF));

        emfRecord2[0] = record;

        return true;
    }

}
