/*
 * Reads a Point with BrushFactory and then a Color with PenFactory, in that stream order, into a
 * PixelColorObject built from the incoming record, which replaces record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PixelColorObject;

public class ImageRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);

        PixelColorObject reference = new PixelColorObject(record[0]);
        reference.setPixel((Point) (new BrushFactory()).read(reader));
        // The color is read only after the point; swapping these two calls would decode each value
        // from the other's bytes.
        reference.setColor((Color) (new PenFactory()).read(reader));
        
        record[0] = reference;
        return true;
    }
}
