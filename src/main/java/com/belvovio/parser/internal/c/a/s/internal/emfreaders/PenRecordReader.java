/*
 * Reads a Point, a Color and a 32-bit flags value in sequence into a BrushRecord built from the
 * incoming record, which is handed back through record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.BrushRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class PenRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);
        
        BrushRecord brushRecord = new BrushRecord(record[0]);
        // The Point from BrushFactory is stored as the brush and the Color from PenFactory as the
        // pen; the reads run in stream order, so their order cannot change.
        brushRecord.setBrush((Point) (new BrushFactory()).read(reader));
        brushRecord.setPen((Color) (new PenFactory()).read(reader));
        brushRecord.setFlags(reader.readUInt32() & 0xFFFFFFFFL);
        
        record[0] = brushRecord;
        return true;
    }
}
