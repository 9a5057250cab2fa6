/*
 * Reads a ParallelogramBitmapRecord and defines no write of its own. The record holds bounds,
 * three points, a source rectangle, a transform, a background colour, colour usage, mask fields
 * and two bitmaps. Eight 32-bit values in the fixed part are not kept on the record. They go in
 * two groups of four to separate DibRecord instances, which read the image bitmap and then the
 * mask bitmap.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.PointIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.RgbColorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.TransformIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.ParallelogramBitmapRecord;

public class ExtendedRecordHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        // Subtracting the 8 header bytes already consumed gives the offset where the record
        // starts. Both DibRecord instances receive this offset.
        long startOffset = reader.getBaseStream().getPosition() - 8; // -8 for record header

        ParallelogramBitmapRecord record = new ParallelogramBitmapRecord(block[0]);
        record.setBounds(RectangleIo.read(reader));
        // Exactly three points are read, and the array is sized to hold them.
        Point2[] points = new Point2[3];
        points[0] = PointIo.read(reader);
        points[1] = PointIo.read(reader);
        points[2] = PointIo.read(reader);
        record.setPoints(points);
        record.setSourceX(reader.readInt32());
        record.setSourceY(reader.readInt32());
        record.setSourceWidth(reader.readInt32());
        record.setSourceHeight(reader.readInt32());
        record.setTransform(TransformIo.read(reader));
        record.setBackgroundColor(RgbColorIo.readRgbColor(reader)); // bkg colour source
        record.setUsage(reader.readInt32()); // colour usage
        int offBmiSrc = reader.readInt32();
        int cbBmiSrc = reader.readInt32();
        int offBitsSrc = reader.readInt32();
        int cbBitsSrc = reader.readInt32();
        record.setMaskX(reader.readInt32());
        record.setMaskY(reader.readInt32());
        record.setMaskUsage(reader.readInt32());
        // These four values are used only by the second DibRecord, which reads the mask bitmap.
        int cyDest2 = reader.readInt32();
        int rop = reader.readInt32();
        int wDest = reader.readInt32();
        int hDest = reader.readInt32();

        // The image bitmap is read before the mask, in the same order as the two groups of values
        // were read.
        DibRecord imageRecord = new DibRecord(startOffset, record.getSize(), offBmiSrc, cbBmiSrc,
                offBitsSrc, cbBitsSrc);
        record.setBitmap(imageRecord.readBitmap(reader));

        imageRecord = new DibRecord(startOffset, record.getSize(), cyDest2, rop, wDest, hDest);
        record.setMask(imageRecord.readBitmap(reader));

        block[0] = record;
        return true;
    }
}
