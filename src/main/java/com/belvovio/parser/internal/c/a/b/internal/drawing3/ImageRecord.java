/*
 * Holds a bitmap drawing record that carries a source rectangle, a raster operation, a destination
 * rectangle, a transform, a color and a bitmap. write parses it from bytes, writeRecord serializes
 * it in the same field order, and play hands the image and both rectangles to a MetafileRenderer.
 * Bitmap offsets are relative to the record start, 8 bytes before the offset the methods receive.
 * getPayloadSize counts 100 fixed bytes plus the bitmap's length.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.engine.graphics.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ImageRecord extends Record {
    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Rectangle destRect;
    AffineTransform transform;
    Color color;
    int colorUsage;
    BmpImage2 bitmap;

    public ImageRecord() {
    }

    /**
     * Builds a record from code. srcRect serves as both bounds and source rectangle, the transform
     * is the identity, the color is black and the raster operation is SRCCOPY. The bitmap is kept
     * as given.
     */
    public ImageRecord(BmpImage2 bitmap, Rectangle destRect, Rectangle srcRect) {
        this.bitmap = bitmap;
        this.rect = srcRect;
        this.bounds = srcRect;
        this.destRect = destRect;
        this.transform = new AffineTransform();
        // SRCCOPY raster operation
        this.rasterOp = 13369376;
        this.color = Color.BLACK;
    }

    /**
     * Parses 100 bytes of fields. The destination point is read after rasterOp, but the
     * destination size comes last, after the four bitmap offset/size values. This is why destRect
     * is assembled only once both parts are read.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws DataFormatException2, IOException {
        int baseOffset = offset - 8;
        // Uses long arithmetic and a cap at the array length, so an oversized declared length
        // cannot push the range checks past the array.
        long recordEnd = Math.min((long) bytes.length, (long) offset + length);

        this.bounds = ByteConverter2.readRect(bytes, offset);
        offset += 16;

        Point point = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        Dimension size = ByteConverter2.readSize(bytes, offset);
        offset += 8;

        this.rect = new Rectangle(point, size);

        this.rasterOp = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        Point destPoint = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        this.transform = ByteConverter2.readTransform(bytes, offset);
        offset += 24;

        this.color = ByteConverter2.readColor(bytes, offset);
        offset += 4;

        this.colorUsage = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int bmpOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int bmpSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        Dimension destSize = ByteConverter2.readSize(bytes, offset);
        offset += 8;

        this.destRect = new Rectangle(destPoint, destSize);

        // Checks both ranges before any bitmap bytes are read. A negative or overrunning
        // offset/size pair throws IOException.
        checkBitmapRange(baseOffset, bmpOffset, bmpSize, recordEnd);
        checkBitmapRange(baseOffset, imgOffset, imgSize, recordEnd);

        int bmpStart = baseOffset + bmpOffset;

        this.bitmap = new BmpImage2();
        this.bitmap.loadDib(bytes, bmpStart, bmpSize, baseOffset + imgOffset, imgSize);
    }

    /**
     * Fails when an offset or size is negative, or when baseOffset + dataOffset + dataSize, summed
     * in long, passes recordEnd.
     */
    private static void checkBitmapRange(int baseOffset, int dataOffset, int dataSize, long recordEnd) throws IOException {
        long start = (long) baseOffset + dataOffset;
        if (dataOffset < 0 || dataSize < 0 || start + dataSize > recordEnd) {
            throw new IOException("Bitmap data exceeds record bounds");
        }
    }

    @Override
    public int getType() {
        return 0x004D;
    }

    /**
     * The 100 bytes are 16+8+8+4+8+24+4+4+16+8: bounds through the destination size, with no
     * bitmap included.
     */
    @Override
    public int getPayloadSize() {
        int bitmapSize = bitmap != null ? bitmap.getLength() : 0;
        return 100 + bitmapSize;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        int baseOffset = offset - 8;

        ByteConverter2.writeRect(bytes, offset, this.bounds);
        offset += 16;
        ByteConverter2.writePoint(bytes, offset, this.rect.getLocation());
        offset += 8;
        ByteConverter2.writeSize(bytes, offset, this.rect.getSize());
        offset += 8;

        ByteConverter2.writeInt(bytes, offset, this.rasterOp);
        offset += 4;

        ByteConverter2.writePoint(bytes, offset, this.destRect.getLocation());
        offset += 8;
        ByteConverter2.writeTransform(bytes, offset, this.transform);
        offset += 24;
        ByteConverter2.writeColor(bytes, offset, this.color);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, this.colorUsage);
        offset += 4;

        int bmpOffset = 0, bmpSize = 0;
        int imgOffset = 0, imgSize = 0;

        // Without a bitmap, the four offset/size fields stay zero.
        if (this.bitmap != null) {
            // 4 + 80 + 24 equals 108, which is the 8-byte header plus the 100 fixed bytes. The
            // bitmap header therefore starts right after the destination size, and the pixel data
            // follows the header.
            bmpOffset = 4 + 80 + 24;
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

        // Written after the bitmap fields because write reads destSize at this position.
        ByteConverter2.writeSize(bytes, offset, this.destRect.getSize());
        offset += 8;

        // The offset returned by copyTo, or the current offset when there is no bitmap, marks the
        // end of the record.
        return this.bitmap != null ? this.bitmap.copyTo(bytes, offset) : offset;
    }

    /**
     * Draws the image from rect onto destRect with the stored raster operation.
     */
    @Override
    protected void play(MetafileRenderer renderer, Metafile2 meta, int flags) throws DataFormatException2 {
        renderer.drawImageWithMode(rasterOp, this.bitmap.getImage(), rect, destRect);
    }

    public BmpImage2 getBitmap() {
        return this.bitmap;
    }
}
