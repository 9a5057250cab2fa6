/*
 * Reads a rectangle with ObjectFactory2 and stores it as the box of a BoxRecord built from the
 * incoming record; the new record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.BoxRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class PathRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        BinaryReader reader = new BinaryReader(dataStream);
        
        BoxRecord reference = new BoxRecord(record[0]);
        reference.setBox((Rectangle) (new ObjectFactory2()).read(reader));
        // Callers must read record[0] after the call to get the BoxRecord, not keep the element
        // they passed in.
        record[0] = reference;
        return true;
    }
}
