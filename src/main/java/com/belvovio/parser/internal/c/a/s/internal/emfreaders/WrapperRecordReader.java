/*
 * Reads no bytes from the stream: it only wraps the generic record in a WrapperRecord, stores it
 * in emfRecord2[0] and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records3.WrapperRecord;

public class WrapperRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        WrapperRecord record = new WrapperRecord(emfRecord2[0]);

        emfRecord2[0] = record;

        return true;
    }

}
