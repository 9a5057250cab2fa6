/*
 * Reads a gradient brush body in a fixed order: flags, wrap mode, rectangle, start and end colors,
 * and two reserved ints. It then reads optional data, and FlagsReader decides what is present from
 * the flags read first.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.GradientBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.RectangleFData;
import com.belvovio.parser.internal.graphics3.TransformMatrixObject;

public class GradientBrushReader extends RecordReader {
    public RecordBase read(BinaryReader dataStream) {
        GradientBrushData result = new GradientBrushData();
        // Masked to keep the unsigned 32-bit value in a long; the same flags later drive
        // FlagsReader.
        result.setBrushDataFlags(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setWrapMode(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setRectF((RectangleFData)new RectFReader().read(dataStream));
        result.setStartColor((ArgbColorData)new QuadReader().read(dataStream));
        result.setEndColor((ArgbColorData)new QuadReader().read(dataStream));
        // The two reserved ints are read and stored so the stream moves past their 8 bytes before
        // the optional data.
        result.setReserved1(dataStream.readInt32());
        result.setReserved2(dataStream.readInt32());
        result.setOptionalData((TransformMatrixObject)new FlagsReader(result.getBrushDataFlags()).read(dataStream));
        return result;
    }
}
