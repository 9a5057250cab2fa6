/*
 * Reads one unsigned 32-bit value from the stream into an EmfLongValueRecord built from the
 * incoming record, puts it in record[0] and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfLongValueRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ExtentRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        EmfLongValueRecord reference = new EmfLongValueRecord(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        reference.setValue(reader.readUInt32());
        record[0] = reference;
        return true;
    }
}
