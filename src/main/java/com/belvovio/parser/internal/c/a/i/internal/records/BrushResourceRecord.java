/*
 * Handles record type 95, which defines a stroke from an index, a width, a miter limit, a
 * BorderFormat in extended form, a dash array and an optional bitmap. A record is either built
 * from a PenStyle or parsed by read. write lays the fields out again and recomputes the bitmap
 * offsets from the sizes of the parts that come before it. play combines all the fields into a
 * StrokeStyle and registers it with the visitor under the index.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.bitmap2.StrokeStyle;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.BorderFormat;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.PenStyle;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.render.RecordVisitor;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

import java.io.IOException;

public final class BrushResourceRecord extends GraphicsRecord {
    int index;
    int width;
    int miterLimit;
    BorderFormat brush;
    int[] dashes;
    BmpImage2 bitmap;

    public BrushResourceRecord() {
    }

    /**
     * Copies the pen's settings and leaves the bitmap null, so write emits zero for all four
     * offset and size fields.
     */
    public BrushResourceRecord(PenStyle pen, int resourceIndex) {
        index = resourceIndex;
        brush = pen.getBrush();
        bitmap = null;
        width = pen.getWidth();
        miterLimit = pen.getMiterLimit();
        dashes = pen.getDashes();
    }

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public void read(byte[] source, int sourceOffset, int dataSize) throws ImageException2, IOException {
        // offsets stored in the record count from its header, 8 bytes before the data
        int offset = sourceOffset - 8;

        // Fixed part: index, four offset and size ints, width and miter limit (28 bytes), followed
        // by the variable-length brush, dash count and dashes.
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int imageOffset = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int imageSize = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int headerOffset = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        int headerSize = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;

        width = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        miterLimit = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;

        brush = new BorderFormat();
        // readExtended returns the number of bytes it consumed, which moves sourceOffset past the
        // brush.
        sourceOffset += brush.readExtended(source, sourceOffset);

        int count = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        // Rejects a negative count or more dashes than the remaining bytes can hold; for example,
        // 20 bytes left allows at most 5 dashes.
        if (count < 0 || count > (source.length - sourceOffset) / 4) {
            throw new IOException("Invalid dash count: " + count);
        }
        dashes = new int[count];

        for (int i = 0; i < dashes.length; i++, sourceOffset += 4) {
            dashes[i] = ByteConverter2.readInt(source, sourceOffset);
        }

        // An image offset of zero means there is no bitmap, which matches what write emits when
        // bitmap is null; the offsets are rebased on the record start, as in BaseRecord.
        if (imageOffset > 0) {
            bitmap = new BmpImage2();
            bitmap.readDib(source, offset + imageOffset, imageSize, offset + headerOffset, headerSize);
        }
    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    public int getSize() {
        // Seven fixed ints, the brush, a 4-byte dash count, 4 bytes per dash and the bitmap bytes.
        return 4 + 4 + 4 + 4 + 4 + 4 + 4
                + ((brush != null) ? brush.getExtendedSize() : 0)
                + 4 + ((dashes != null) ? dashes.length : 0) * 4
                + ((bitmap != null) ? bitmap.getLength() : 0);
    }

    @Override
    public int write(byte[] target, int targetOffset) {
        // Record start, 8 bytes before the data, so written offsets use the same base that read
        // subtracts.
        int offset = targetOffset - 8;

        ByteConverter2.writeInt(target, targetOffset, index);
        targetOffset += 4;
        int bitsOffset = 0;
        int maskOffset = 0;
        int bitsSize = 0;
        int maskSize = 0;

        if (bitmap != null) {
            // 32 bytes of fixed ints and count, plus the brush, the dashes and the 8-byte header.
            // With a 20-byte brush and 2 dashes this is 32 + 20 + 8 + 8 = 68, so offset + 68 lands
            // right after the last dash.
            bitsOffset = 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4
                    + ((brush != null) ? brush.getExtendedSize() : 0)
                    + ((dashes != null) ? dashes.length : 0) * 4
                    + 8;

            maskOffset = bitmap.getDibOffset();
            // With bitsOffset 68 and getDibOffset() 40 this third field is 108; the four values
            // fill the slots that read takes as image offset, image size, header offset and header
            // size.
            bitsSize = bitsOffset + maskOffset;
            maskSize = bitmap.getRemainingSize();
        }

        ByteConverter2.writeInt(target, targetOffset, bitsOffset);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, maskOffset);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, bitsSize);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, maskSize);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, width);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, miterLimit);
        targetOffset += 4;

        // writeExtended returns the position just after the brush bytes.
        targetOffset = brush.writeExtended(target, targetOffset);

        // The bitmap bytes are copied only in this branch, when dashes is non-null and a bitmap
        // set bitsOffset.
        if (dashes != null) {
            ByteConverter2.writeInt(target, targetOffset, dashes.length);
            targetOffset += 4;

            for (int i = 0; i < dashes.length; i++, targetOffset += 4) {
                ByteConverter2.writeInt(target, targetOffset, dashes[i]);
            }

            if (bitsOffset > 0) {
                // offset + bitsOffset equals the current position after the dashes, so the bitmap
                // follows them directly.
                targetOffset = bitmap.copyTo(target, offset + bitsOffset);
            }
        } else {
            ByteConverter2.writeInt(target, targetOffset, 0);
            targetOffset += 4;
        }

        return targetOffset;
    }

    @Override
    protected void play(RecordVisitor recorder, MetafileBase renderer, int brushIndex) throws ImageException2 {
        StrokeStyle stroke = new StrokeStyle(width, miterLimit, brush, dashes, bitmap);
        recorder.setObject(index, stroke);
    }

    /**
     * Null when the record was built from a PenStyle or was read with an image offset of zero.
     */
    public BmpImage2 getPathData() {
        return bitmap;
    }
}
