/*
 * Decodes a Point with BrushFactory from the current stream position and returns, through the
 * one-element record array, an OffsetObject built from the incoming record that holds it.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.OffsetObject;

public class BrushRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);
        
        OffsetObject reference = new OffsetObject(record[0]);
        BrushFactory brushFactory = new BrushFactory();
        
        // The factory result is cast to Point, so a factory returning any other type makes this
        // line throw ClassCastException.
        reference.setOffset((Point) brushFactory.read(reader));
        record[0] = reference;
        return true;
    }
}
