/*
 * Reads four signed 32-bit values (X numerator, X denominator, Y numerator, Y denominator, in that
 * order) into an EmfRationalScaleRecord built from the incoming record, which is returned in
 * record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRationalScaleRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class RectRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        EmfRationalScaleRecord reference = new EmfRationalScaleRecord(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);


        reference.setXNum(reader.readInt32());
        // Denominators are stored as read, zero included; no division happens here.
        reference.setXDenom(reader.readInt32());
        reference.setYNum(reader.readInt32());
        reference.setYDenom(reader.readInt32());
        
        record[0] = reference;
        return true;
    }
}
