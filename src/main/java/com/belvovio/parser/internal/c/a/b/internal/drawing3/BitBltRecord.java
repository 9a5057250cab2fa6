/*
 * Holds one bitmap-copy drawing record. write parses its fixed fields and an embedded
 * device-independent bitmap from a byte array, writeRecord serializes them back in the same order,
 * and play draws the decoded image through a MetafileRenderer. Offsets stored inside the record
 * count from the record's start, which is 8 bytes before the offset these methods receive, so
 * baseOffset subtracts those 8 bytes. getPayloadSize must match what writeRecord emits: 92 bytes
 * of fixed fields plus the bitmap's length.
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
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BitBltRecord extends Record {

    Rectangle bounds;
    Point origin;
    Rectangle destRect;
    AffineTransform transform;
    int stretchMode;
    int colorUsage;
    int paletteUsage;

    BmpImage2 bitmap;

    /**
     * Reads the fixed fields in a fixed order, advancing offset by each field's width after
     * reading it, then validates the two bitmap ranges and loads the bitmap. The bitmap offsets
     * are taken relative to baseOffset, not to offset.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws DataFormatException2, IOException {
        int baseOffset = offset - 8;
        // Computed in long so that offset + length cannot wrap. Capping it at bytes.length makes a
        // declared length that runs past the array fail the range check instead of reading beyond
        // the array.
        long recordEnd = Math.min((long) bytes.length, (long) offset + length);

        this.bounds = ByteConverter2.readRect(bytes, offset);
        offset += 16;

        this.origin = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        Point destPoint = ByteConverter2.readPoint(bytes, offset);
        offset += 8;

        Dimension destSize = ByteConverter2.readSize(bytes, offset);
        offset += 8;

        // Location and size are stored as separate fields, so they are read separately and then
        // joined into one rectangle.
        this.destRect = new Rectangle(destPoint, destSize);

        this.transform = ByteConverter2.readTransform(bytes, offset);
        offset += 24;

        int bmpOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int bmpSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgOffset = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        int imgSize = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        this.stretchMode = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        this.colorUsage = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        this.paletteUsage = ByteConverter2.readInt(bytes, offset);
        offset += 4;

        // Both ranges are checked before any bitmap bytes are read, so a bad offset or size throws
        // IOException before a new bitmap is created.
        checkBitmapRange(baseOffset, bmpOffset, bmpSize, recordEnd);
        checkBitmapRange(baseOffset, imgOffset, imgSize, recordEnd);

        int bmpStart = baseOffset + bmpOffset;

        this.bitmap = new BmpImage2();
        this.bitmap.loadDib(bytes, bmpStart, bmpSize, baseOffset + imgOffset, imgSize);
    }

    /**
     * Rejects a negative offset or size, and any range that ends past recordEnd. For example,
     * baseOffset 100, dataOffset 100, dataSize 50 and recordEnd 240 give an end of 250, so it
     * throws. The sum is taken in long so large values cannot overflow into a passing result.
     */
    private static void checkBitmapRange(int baseOffset, int dataOffset, int dataSize, long recordEnd) throws IOException {
        long start = (long) baseOffset + dataOffset;
        if (dataOffset < 0 || dataSize < 0 || start + dataSize > recordEnd) {
            throw new IOException("Bitmap data exceeds record bounds");
        }
    }

    @Override
    public int getType() {
        return 0x0050;
    }

    /**
     * The 92 counts the fields from bounds through paletteUsage (16+8+8+8+24+7×4), so a record
     * without a bitmap reports a payload of 92.
     */
    @Override
    public int getPayloadSize() {
        int bitmapSize = bitmap != null ? bitmap.getLength() : 0;
        return 92 + bitmapSize;
    }

    /**
     * Writes the fields in exactly the order write reads them and returns the offset just past the
     * last byte written.
     */
    @Override
    public int writeRecord(byte[] bytes, int offset) {
        int baseOffset = offset - 8;

        ByteConverter2.writeRect(bytes, offset, this.bounds);
        offset += 16;
        ByteConverter2.writePoint(bytes, offset, this.origin);
        offset += 8;

        ByteConverter2.writePoint(bytes, offset, this.destRect.getLocation());
        offset += 8;
        ByteConverter2.writeSize(bytes, offset, this.destRect.getSize());
        offset += 8;

        ByteConverter2.writeTransform(bytes, offset, this.transform);
        offset += 24;

        // Without a bitmap, all four offset/size values are written as zero.
        int bmpOffset = 0, bmpSize = 0;
        int imgOffset = 0, imgSize = 0;

        if (this.bitmap != null) {
            // The 8 header bytes plus the 92 field bytes put the bitmap header at record-relative
            // offset 100. The pixel data follows directly after the header.
            bmpOffset = 8 + 92;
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

        ByteConverter2.writeInt(bytes, offset, stretchMode);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, colorUsage);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, paletteUsage);
        offset += 4;

        if (this.bitmap != null) {
            offset = this.bitmap.copyTo(bytes, offset);
        }

        return offset;
    }

    /**
     * Draws at origin, using destRect's size but not its location, with no second rectangle.
     */
    @Override
    protected void play(MetafileRenderer renderer, Metafile2 meta, int flags) throws DataFormatException2 {
        // 13369376 (0xCC0020) is the SRCCOPY raster operation
        renderer.drawImageWithMode(13369376, this.bitmap.getImage(), new Rectangle(origin, destRect.getSize()), null);
    }

    public BmpImage2 getBitmap() {
        return this.bitmap;
    }
}
