/*
 * Reads an unsigned 32-bit pen handle and then a LogPen with LogPenReader into a LogPenObject
 * built from the incoming record, which is returned through record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LogPenObject;
import com.belvovio.parser.internal.c.a.s.internal.structurereaders.LogPenReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.LogPen;

public class TransformRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        LogPenObject reference = new LogPenObject(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        reference.setPenHandle(reader.readUInt32());
        // The handle must be read first because the LogPen follows it in the stream.
        reference.setLogPen((LogPen) (new LogPenReader()).read(reader));
        record[0] = reference;
        return true;
    }
}
