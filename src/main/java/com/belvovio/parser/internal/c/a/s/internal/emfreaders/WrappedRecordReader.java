/*
 * Wraps record[0] in a WrappedRecord without touching the stream and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.WrappedRecord;

public class WrappedRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        record[0] = new WrappedRecord(record[0]);
        return true;
    }
}
