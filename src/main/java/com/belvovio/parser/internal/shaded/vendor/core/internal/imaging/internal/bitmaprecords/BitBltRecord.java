/*
 * Reads, writes and renders one bit-block-transfer metafile record. The record holds a fixed block
 * of bounds, a raster-operation code, an origin, a transform, a background colour and a usage
 * value, followed by four ints that locate an optional DIB in the same buffer. read decodes the
 * block and, when the bitmap offset is non-zero, range-checks the DIB and decodes it into a
 * BitmapImage. write emits the same fields and appends the DIB after them. render either blits the
 * image into the destination or, when there is no image, turns a few fixed ROP codes into fills.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.exceptions.FormatException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.binary.BinaryIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class BitBltRecord extends MetafileRecord {

    Rectangle bounds;
    /**
     * Destination area built from a point and a size that are stored separately; its width or
     * height may be negative, and only the image branch of render normalizes that.
     */
    Rectangle destBounds;
    /**
     * Raster-operation code; render compares it with fixed values only when no image is present.
     */
    int rop;
    Point origin;
    AffineTransform transform;
    Color background;
    int usage;
    /**
     * Null when the stored bitmap offset was zero; write then emits zeros for the four bitmap
     * ints.
     */
    BitmapImage image;

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws FormatException, IOException {
        // Stored bitmap offsets count from the record start, 8 bytes before the data at offset, so
        // adding them to baseOffset gives buffer positions; for example, data at 508 and a stored
        // offset of 100 put the DIB header at 600.
        int baseOffset = offset - 8;

        // Fields are read in a fixed order and each one advances offset by its encoded width; the
        // order and widths must match write exactly.
        bounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;
        Point position = BinaryIo.readPoint(buffer, offset);
        offset += 8;
        Dimension size = BinaryIo.readDimension(buffer, offset);
        offset += 8;
        destBounds = new Rectangle(position, size);
        rop = BinaryIo.readInt(buffer, offset);
        offset += 4;
        origin = BinaryIo.readPoint(buffer, offset);
        offset += 8;
        transform = BinaryIo.readTransform(buffer, offset);
        offset += 24;
        background = BinaryIo.readColor(buffer, offset);
        offset += 4;
        usage = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // Four ints locate the DIB: header offset, header size, pixel offset and pixel size, with
        // both offsets relative to baseOffset.
        int bitmapOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int bitmapHeaderSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int bitmapPixelsOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int bitmapPixelSize = BinaryIo.readInt(buffer, offset);
        offset += 4;

        int bitmapHeaderAddress = baseOffset + bitmapOffset;

        // A zero offset means the record carries no bitmap
        if (bitmapOffset != 0) {
            // The sums are taken as long so a large stored offset cannot wrap around int before
            // the check; if either range fails, IOException is thrown and image stays unset.
            checkRange(buffer, (long) baseOffset + bitmapOffset, bitmapHeaderSize);
            checkRange(buffer, (long) baseOffset + bitmapPixelsOffset, bitmapPixelSize);
            image = new BitmapImage();
            image.readDib(buffer, bitmapHeaderAddress, bitmapHeaderSize,
                    baseOffset + bitmapPixelsOffset, bitmapPixelSize);
        }
    }

    @Override
    public int getRecordSize() {
        // Fixed record size, the same whether or not an image is attached, unlike getDataSize.
        return 76;
    }

    @Override
    public int getDataSize() {
        // 92 is the number of fixed bytes write emits before any DIB: 16+8+8+4+8+24+4+4 for the
        // fields, plus 16 for the four bitmap ints.
        int size = 92;
        size += (image != null) ? image.getRawSize() : 0;
        return size;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryIo.writeRectangle(buffer, offset, bounds);
        offset += 16;
        BinaryIo.writePoint(buffer, offset, destBounds.getLocation());
        offset += 8;
        BinaryIo.writeDimension(buffer, offset, destBounds.getSize());
        offset += 8;
        BinaryIo.writeInt(buffer, offset, rop);
        offset += 4;
        BinaryIo.writePoint(buffer, offset, origin);
        offset += 8;
        BinaryIo.writeTransform(buffer, offset, transform);
        offset += 24;
        BinaryIo.writeColor(buffer, offset, background);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, usage);
        offset += 4;

        // Without an image, the four bitmap ints are written as zeros, which read takes to mean no
        // bitmap.
        if (image == null) {
            Arrays.fill(buffer, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // The 92 fixed data bytes plus the 8 bytes before the data place the DIB at 100 from
            // the record start, with the pixels right after the header; a 40-byte header gives a
            // pixel offset of 140.
            int bitmapOffset = 100;
            int bitmapHeaderSize = image.getDibHeaderSize();
            int bitmapPixelsOffset = bitmapOffset + bitmapHeaderSize;
            int bitmapPixelSize = image.getPixelDataSize();
            BinaryIo.writeInt(buffer, offset, bitmapOffset);
            offset += 4;
            BinaryIo.writeInt(buffer, offset, bitmapHeaderSize);
            offset += 4;
            BinaryIo.writeInt(buffer, offset, bitmapPixelsOffset);
            offset += 4;
            BinaryIo.writeInt(buffer, offset, bitmapPixelSize);
            offset += 4;

            // copyDibTo returns the position after the copied DIB, and that position becomes this
            // method's result.
            offset = image.copyDibTo(buffer, offset);
        }

        return offset;
    }

    @Override
    public void render(Graphics2 g, Metafile2 metafile, int index)
            throws FormatException {
        Object skippedDestRect = null;

        // Only the image branch normalizes the rectangle; the fill branches pass destBounds
        // exactly as read.
        if (image != null) {
            BufferedImage img = image.getImage();
            Rectangle normalizedDestBounds = normalizeRectangle(destBounds);
            g.bitBlt(rop, img, normalizedDestBounds, null);
        } else {
            // Without an image, only these four ROP codes draw anything, each mapped to a plain
            // fill or a composite constant; any other code draws nothing.
            if (rop == 15728673) {
                g.fillRect(destBounds);
            } else if (rop == 5898313) {
                g.rasterFill(MetafileRenderer.COMPOSITE_NOT_SRC_ERASE, destBounds);
            } else if (rop == 10485961) {
                g.rasterFill(MetafileRenderer.COMPOSITE_SRC_AND, destBounds);
            } else if (rop == 11141161) {
                g.rasterFill(MetafileRenderer.COMPOSITE_BLACKNESS, destBounds);
            }
        }
    }

    /**
     * Rejects a negative start or size, or a range that ends past buffer.length; start + size is
     * computed in long.
     */
    private static void checkRange(byte[] buffer, long start, int size) throws IOException {
        if (start < 0 || size < 0 || start + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    /**
     * Turns a negative width or height positive and moves the corner back by that amount, so (10,
     * 20, -5, -8) becomes (5, 12, 5, 8); a rectangle with no negative side is returned as the same
     * instance.
     */
    private Rectangle normalizeRectangle(Rectangle rect) {
        int height = rect.height;
        int width = rect.width;

        if (height >= 0 && width >= 0) {
            return rect;
        }

        int x = rect.x;
        int y = rect.y;

        if (height < 0) {
            height = -height;
            y -= height;
        }

        if (width < 0) {
            width = -width;
            x -= width;
        }

        return new Rectangle(x, y, width, height);
    }

    public BitmapImage getImage() {
        return image;
    }
}
