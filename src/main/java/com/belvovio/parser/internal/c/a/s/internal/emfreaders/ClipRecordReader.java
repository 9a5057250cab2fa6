/*
 * Reads a rectangle with ObjectFactory2 at the current stream position and stores it as the bounds
 * of a RegionBoundsRecord built from the incoming record, which replaces record[0]; the method
 * returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionBoundsRecord;

public class ClipRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);
        
        RegionBoundsRecord reference = new RegionBoundsRecord(record[0]);
        reference.setBounds((Rectangle) (new ObjectFactory2()).read(reader));
        // Replacing the array slot is how the caller receives the new record subtype.
        record[0] = reference;
        return true;
    }
}
