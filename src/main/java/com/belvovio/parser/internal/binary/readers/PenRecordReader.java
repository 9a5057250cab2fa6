/*
 * Reads a path gradient brush body: flags, wrap mode, center color and point, then a counted array
 * of surrounding colors. Boundary data follows, and bit 0x1 of the flags decides its form. Last
 * comes optional data, read by StrokePropertiesReader with the same flags. BrushReader uses this
 * reader for brush type 3.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.BaseElement;
import com.belvovio.parser.internal.graphics3.BoundaryPathData;
import com.belvovio.parser.internal.c.a.s.internal.records.BoundaryPointData;
import com.belvovio.parser.internal.graphics3.CompositeBrushData;
import com.belvovio.parser.internal.c.a.s.internal.records.PathGradientBrushData;
import com.belvovio.parser.internal.c.a.s.internal.records.PointFData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class PenRecordReader extends RecordReader {
    public RecordBase read(BinaryReader dataStream) {
        PathGradientBrushData result = new PathGradientBrushData();
        result.setBrushDataFlags(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setWrapMode(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setCenterColor((ArgbColorData)new QuadReader().read(dataStream));
        result.setCenterPointF((PointFData)new PointFReader().read(dataStream));
        // The count must be read first because the color array that follows is read using it.
        result.setSurroundingColorCount(dataStream.readUInt32());
        result.setSurroundingColors(BinaryArrayReader.readRecordArray(result.getSurroundingColorCount(), dataStream));

        BaseElement boundary;
        // Bit 0x1 set selects a boundary path and clear selects a list of boundary points; for
        // example, flags 0x3 read a path and 0x2 read points.
        if ((result.getBrushDataFlags() & 0x00000001L) == 1L) {
            boundary = (BoundaryPathData)new BoundaryPathReader().read(dataStream);
        }
        else {
            boundary = (BoundaryPointData)new BoundaryPointsReader().read(dataStream);
        }
        result.setBoundaryData(boundary);

        // The optional fields follow the boundary in the stream, so they are read last; their flag
        // bits are tested in StrokePropertiesReader.
        result.setOptionalData((CompositeBrushData)(new StrokePropertiesReader(result.getBrushDataFlags()).read(dataStream)));

        return result;
    }
}
