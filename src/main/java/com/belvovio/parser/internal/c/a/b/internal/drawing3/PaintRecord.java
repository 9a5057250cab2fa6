/*
 * Holds a rectangle-painting record whose bitmap is optional. write parses the fields and loads a
 * bitmap only when its offset is nonzero. writeRecord serializes the fields in the same order,
 * zeroing the bitmap fields when there is no bitmap. play either draws the bitmap into a
 * normalized rectangle or, without one, fills rect in a mode chosen by the raster operation.
 * Stored offsets are relative to the record start, 8 bytes before the offset received, and the
 * fixed payload is 92 bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.engine.graphics.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class PaintRecord extends Record {

    Rectangle bounds;
    Rectangle rect;
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color color;
    int colorUsage;

    BmpImage2 bitmap;

    /**
     * Parses 92 bytes of fields. A bmpOffset of zero skips both range checks and leaves the bitmap
     * field as it was, so no bitmap is created for such a record.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws DataFormatException2, IOException {
        int baseOffset = offset - 8;
        // Computed in long and capped at the array length, so a declared length past the array's
        // end fails the range checks instead of overrunning the array.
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

        this.origin = ByteConverter2.readPoint(bytes, offset);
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

        // Computed unconditionally, but used only when a bitmap is present.
        int bmpStart = baseOffset + bmpOffset;

        if (bmpOffset != 0) {
            checkBitmapRange(baseOffset, bmpOffset, bmpSize, recordEnd);
            checkBitmapRange(baseOffset, imgOffset, imgSize, recordEnd);

            this.bitmap = new BmpImage2();
            this.bitmap.loadDib(bytes, bmpStart, bmpSize, baseOffset + imgOffset, imgSize);
        }
    }

    /**
     * Throws IOException for a negative offset or size, or for a range whose long-summed end
     * passes recordEnd.
     */
    private static void checkBitmapRange(int baseOffset, int dataOffset, int dataSize, long recordEnd) throws IOException {
        long start = (long) baseOffset + dataOffset;
        if (dataOffset < 0 || dataSize < 0 || start + dataSize > recordEnd) {
            throw new IOException("Bitmap data exceeds record bounds");
        }
    }

    @Override
    public int getType() {
        return 0x004C;
    }

    /**
     * The 92 bytes are bounds, rect, rasterOp, origin, transform, color, colorUsage and the four
     * bitmap ints: 16+8+8+4+8+24+4+4+16.
     */
    @Override
    public int getPayloadSize() {
        int bitmapSize = bitmap != null ? bitmap.getLength() : 0;
        return 92 + bitmapSize;
    }

    @Override
    public int writeRecord(byte[] bytes, int offset) {
        ByteConverter2.writeRect(bytes, offset, this.bounds);
        offset += 16;
        ByteConverter2.writePoint(bytes, offset, this.rect.getLocation());
        offset += 8;
        ByteConverter2.writeSize(bytes, offset, this.rect.getSize());
        offset += 8;

        ByteConverter2.writeInt(bytes, offset, this.rasterOp);
        offset += 4;
        ByteConverter2.writePoint(bytes, offset, this.origin);
        offset += 8;
        ByteConverter2.writeTransform(bytes, offset, this.transform);
        offset += 24;
        ByteConverter2.writeColor(bytes, offset, this.color);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, this.colorUsage);
        offset += 4;

        // Zeroing the four offset/size ints makes bmpOffset zero, so a later parse of these bytes
        // skips bitmap loading.
        if (this.bitmap == null) {
            Arrays.fill(bytes, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // 4 + 80 + 16 equals 100, which is the 8-byte header plus the 92 fixed bytes. The
            // bitmap header starts right after the fixed fields, and the pixel data follows the
            // header.
            int bmpOffset = 4 + 80 + 16;
            int bmpSize = this.bitmap.getHeaderSize();

            int imgOffset = bmpOffset + bmpSize;
            int imgSize = this.bitmap.getTotalSize();

            ByteConverter2.writeInt(bytes, offset, bmpOffset);
            offset += 4;
            ByteConverter2.writeInt(bytes, offset, bmpSize);
            offset += 4;
            ByteConverter2.writeInt(bytes, offset, imgOffset);
            offset += 4;
            ByteConverter2.writeInt(bytes, offset, imgSize);
            offset += 4;

            offset = this.bitmap.copyTo(bytes, offset);
        }

        return offset;
    }

    /**
     * With a bitmap, the stored raster operation is passed to the renderer together with the
     * image. Without one, only the four listed codes produce output, and any other code draws
     * nothing.
     */
    @Override
    public void play(MetafileRenderer renderer, Metafile2 meta, int flags) throws DataFormatException2 {
        if (this.bitmap != null) {
            BufferedImage img = this.bitmap.getImage();
            // Only the bitmap path normalizes the rectangle. The fill paths pass rect exactly as
            // stored.
            Rectangle normalized = normalizeRect(this.rect);
            renderer.drawImageWithMode(this.rasterOp, img, normalized, null);

        // without a bitmap, the raster operation code selects how the rectangle is filled
        } else if (this.rasterOp == 15728673) {
            renderer.fillRect(this.rect);

        } else if (this.rasterOp == 5898313) {
            renderer.fillRectWithRop(GraphicsContext.COMPOSITE_DIFFERENCE, this.rect);

        } else if (this.rasterOp == 10485961) {
            renderer.fillRectWithRop(GraphicsContext.COMPOSITE_DARKEN, this.rect);

        } else if (this.rasterOp == 11141161) {
            renderer.fillRectWithRop(GraphicsContext.COMPOSITE_SATURATION, this.rect);
        }
    }

    /**
     * Turns a negative width or height into a positive one by moving the corresponding edge. For
     * example, x 10, y 20, width -5, height -8 becomes x 5, y 12, width 5, height 8.
     */
    private Rectangle normalizeRect(Rectangle r) {
        int height = r.height;
        int width = r.width;

        // Returns the same instance when nothing is negative, so the caller may receive the
        // record's own rect.
        if (height >= 0 && width >= 0) {
            return r;
        }

        int left = r.x;
        int top = r.y;

        if (height < 0) {
            height = -height;
            top -= height;
        }

        if (width < 0) {
            width = -width;
            left -= width;
        }

        return new Rectangle(left, top, width, height);
    }

    public BmpImage2 getBitmap() {
        return this.bitmap;
    }
}
