/*
 * Reads one Color with PenFactory from the current stream position into a ColoredRecord built from
 * the incoming record, stores it in record[0] and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.ColoredRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class PaletteRecordReader2
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        ColoredRecord reference = new ColoredRecord(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        // If the factory returns anything other than a Color, this cast throws ClassCastException.
        reference.setColor((Color) (new PenFactory()).read(reader));
        record[0] = reference;
        return true;
    }
}
