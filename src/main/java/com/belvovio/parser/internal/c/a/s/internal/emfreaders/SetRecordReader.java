/*
 * Reads two signed 32-bit values, row then column, into a CellKey that replaces emfRecord2[0]. No
 * checks are made, and the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.CellKey;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class SetRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        CellKey record = new CellKey(emfRecord2[0]);

        StreamReader2 reader = new StreamReader2(stream);

        record.setRow(reader.readInt32());
        record.setColumn(reader.readInt32());

        emfRecord2[0] = record;

        return true;
    }

}
