/*
 * Reads a Matrix with MatrixReader at the current stream position and stores it in an ImageRecord
 * built from the incoming record, which replaces record[0]; the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ImageRecord;
import com.belvovio.parser.internal.c.a.s.internal.structurereaders.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.Matrix;

public class SetTextRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        ImageRecord reference = new ImageRecord(record[0]);
        BinaryReader reader = new BinaryReader(dataStream);
        
        // The reader result is cast to Matrix, so any other type throws ClassCastException.
        reference.setMatrix((Matrix) (new MatrixReader()).read(reader));
        record[0] = reference;
        return true;
    }
}
