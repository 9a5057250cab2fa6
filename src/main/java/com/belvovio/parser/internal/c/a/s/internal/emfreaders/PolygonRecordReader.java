/*
 * Reads one unsigned 32-bit handle into an ObjectHandle built from the incoming record, returns it
 * in record[0] and reports true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ObjectHandle;

public class PolygonRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
    	ObjectHandle reference = new ObjectHandle(record[0]);

        BinaryReader reader = new BinaryReader(dataStream);
        reference.setHandle(reader.readUInt32());
        record[0] = reference;
        return true;
    }
}
