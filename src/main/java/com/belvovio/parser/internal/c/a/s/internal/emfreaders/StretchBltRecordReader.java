/*
 * Reads a rectangle and five 32-bit fields into a GraphicsState2 built from the incoming record,
 * then asks RasterOperationConverter whether the fifth value maps to a known operation. On success
 * it reads the remaining fixed fields and runs a DibImageReader pass, stores the record in
 * record[0] and returns true. On failure it writes a debug message and returns false. In that case
 * record[0] is unchanged and the stream sits just after the fifth value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.c.a.s.internal.operations.RasterOperationConverter;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.structurereaders.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.Matrix;

public class StretchBltRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        // start of the record, whose 8-byte header has already been read
        long startPos = dataStream.getPosition() - 8; 
        BinaryReader reader = new BinaryReader(dataStream);
        
        GraphicsState2 reference = new GraphicsState2(record[0]);
        reference.setTransform((Rectangle) (new ObjectFactory2()).read(reader));
        reference.setLineWidth(reader.readInt32());
        reference.setLineCap(reader.readInt32());
        reference.setLineJoin(reader.readInt32());
        reference.setDashPhase(reader.readInt32());
        long data = reader.readUInt32();
        
        long value = 0;
        // tryGetValue reports its converted value through a one-element array, the same in-out
        // pattern these readers use for records.
        long[] refValue = new long[]{value};
        boolean res = RasterOperationConverter.tryGetValue(refValue, data);
        value = refValue[0];
        
        if (res)
        {
            // The converted value, not the raw one, is stored as the dash offset.
            reference.setDashOffset(value);
            reference.setMiterLimit(reader.readInt32());
            reference.setFlatness(reader.readInt32());
            reference.setStrokeStyle((Matrix) (new MatrixReader()).read(reader));
            reference.setFillStyle((Color) (new PenFactory()).read(reader));
            reference.setFillOffset(reader.readUInt32() & 0xFFFFFFFFL);
            reference.setStrokeOffset(reader.readUInt32());
            reference.setClipOffset(reader.readUInt32());
            reference.setOpacity(reader.readUInt32());
            reference.setShadow(reader.readUInt32());
            reference.setBlendMode(reader.readInt32());
            reference.setRenderFlags(reader.readInt32());
            
            // The arguments are stroke offset, clip offset, opacity and shadow, plus the low 16
            // bits of fill offset; for example, a fill offset of 0x00010040 passes 0x0040.
            DibImageReader dibReader = new DibImageReader(startPos, reference.getSourceRect(), reference.getStrokeOffset(), reference.getClipOffset(), reference.getOpacity(), reference.getShadow(), (int) (reference.getFillOffset() & 0xFFFFL));
            reference.setPaint(dibReader.read(reader));

            // The record is replaced only on this success path.
            record[0] = reference;
            return true;
        }
        else
        {
            Debug.writeRaw("Invalid RasterOperation value for EmfStretchBlt");
            return false;
        }
    }
}
