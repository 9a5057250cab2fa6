/*
 * Holds a stretching bitmap-copy record that maps a source rectangle of an embedded bitmap onto a
 * destination rectangle with a raster operation. write parses the fields and bitmap from bytes,
 * writeRecord serializes them in the same layout, and play hands both rectangles to a
 * MetafileRenderer. Bitmap offsets are relative to the record start, 8 bytes before the offset
 * received. The fixed payload is 72 bytes plus the bitmap's length.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.engine.graphics.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchBltRecord extends Record {

    Rectangle bounds;
    Rectangle srcRect;
    Rectangle destRect;

    int colorUsage;
    int rasterOp;

    BmpImage2 bitmap;

    public StretchBltRecord() {
    }

    /**
     * Builds a record from code. bounds also serves as the source rectangle, the raster operation
     * is SRCCOPY, and colorUsage stays zero.
     */
    public StretchBltRecord(BmpImage2 bitmap, Rectangle destRect, Rectangle bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
        // SRCCOPY raster operation
        this.rasterOp = 13369376;

        this.destRect = destRect;
        this.srcRect = bounds;
    }


    /**
     * Parses 72 bytes of fields. The source origin is read right after bounds, but the source size
     * comes last. srcRect is built only after both parts are read, while destRect is built as soon
     * as its parts are read.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws DataFormatException2, IOException {
        int baseOffset = offset - 8;
        // Computed in long and capped at the array length, so a declared length past the array's
        // end fails the range checks instead of reading beyond the array.
        long recordEnd = Math.min((long) bytes.length, (long) offset + length);

        this.bounds = ByteConverter2.readRect(bytes, offset);
        offset += 16;

        Point origin = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        Point destPoint = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        Dimension destSize = ByteConverter2.readSize(bytes, offset);
        offset += 8;

        this.destRect = new Rectangle(destPoint, destSize);

        int bmpOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int bmpSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        this.colorUsage = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        this.rasterOp = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        Dimension srcSize = ByteConverter2.readSize(bytes, offset);
        offset += 8;

        this.srcRect = new Rectangle(origin, srcSize);

        // Both ranges are checked before a bitmap is created, so an out-of-range pair throws
        // IOException.
        checkBitmapRange(baseOffset, bmpOffset, bmpSize, recordEnd);
        checkBitmapRange(baseOffset, imgOffset, imgSize, recordEnd);

        int bmpStart = baseOffset + bmpOffset;

        this.bitmap = new BmpImage2();
        this.bitmap.loadDib(bytes, bmpStart, bmpSize, baseOffset + imgOffset, imgSize);
    }

    /**
     * Rejects a negative offset or size, or a range whose end, summed in long, passes recordEnd.
     * For example, baseOffset 0, dataOffset 80, dataSize 200 and recordEnd 250 give an end of 280,
     * so it throws.
     */
    private static void checkBitmapRange(int baseOffset, int dataOffset, int dataSize, long recordEnd) throws IOException {
        long start = (long) baseOffset + dataOffset;
        if (dataOffset < 0 || dataSize < 0 || start + dataSize > recordEnd) {
            throw new IOException("Bitmap data exceeds record bounds");
        }
    }

    @Override
    public int getType() {
        return 0x0051;
    }

    /**
     * The 72 bytes are 16+8+8+8+16+4+4+8: bounds, source origin, destination point and size, the
     * four bitmap ints, colorUsage, rasterOp and source size.
     */
    @Override
    public int getPayloadSize() {
        int bitmapSize = bitmap != null ? bitmap.getLength() : 0;
        return 72 + bitmapSize;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        int baseOffset = offset - 8;

        ByteConverter2.writeRect(bytes, offset, this.bounds);
        offset += 16;
        // The source location goes where write reads origin, and its size is written last.
        ByteConverter2.writePoint(bytes, offset, this.srcRect.getLocation());
        offset += 8;
        ByteConverter2.writePoint(bytes, offset, this.destRect.getLocation());
        offset += 8;
        ByteConverter2.writeSize(bytes, offset, this.destRect.getSize());
        offset += 8;

        // Without a bitmap, the four offset/size values are written as zero.
        int bmpOffset = 0, bmpSize = 0;
        int imgOffset = 0, imgSize = 0;

        if (this.bitmap != null) {
            // 4 + 76 equals 80, which is the 8-byte header plus the 72 fixed bytes. The bitmap
            // header starts right after the source size, and the pixel data follows the header.
            bmpOffset = 4 + 76;
            bmpSize = this.bitmap.getHeaderSize();

            imgOffset = bmpOffset + bmpSize;
            imgSize = this.bitmap.getTotalSize();
        }

        ByteConverter2.writeInt(bytes, offset, bmpOffset);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, bmpSize);
        offset += 4;

        ByteConverter2.writeInt(bytes, offset, imgOffset);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, imgSize);
        offset += 4;

        ByteConverter2.writeInt(bytes, offset, colorUsage);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, rasterOp);
        offset += 4;

        // Placed after rasterOp to match where write reads srcSize.
        ByteConverter2.writeSize(bytes, offset, srcRect.getSize());
        offset += 8;

        // The offset returned by copyTo, or the current offset when there is no bitmap, marks the
        // end of this record.
        return this.bitmap != null ? this.bitmap.copyTo(bytes, offset) : offset;
    }

    /**
     * Passes srcRect and destRect to the renderer with the stored raster operation.
     */
    @Override
    protected void play(MetafileRenderer renderer, Metafile2 meta, int flags) throws DataFormatException2 {
        renderer.drawImageWithMode(this.rasterOp, this.bitmap.getImage(), srcRect, destRect);
    }

    public BmpImage2 getBitmap() {
        return this.bitmap;
    }
}
