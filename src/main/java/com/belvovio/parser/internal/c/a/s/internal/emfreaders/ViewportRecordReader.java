/*
 * Reads one unsigned 32-bit value and stores it as the duration of a TimedElement built from the
 * incoming record, then places that element in record[0] and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TimedElement;

public class ViewportRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        TimedElement reference = new TimedElement(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        reference.setDuration(reader.readUInt32());
        record[0] = reference;
        return true;
    }
}
