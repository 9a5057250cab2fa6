/*
 * Parses one block-transfer record from a byte array and replays it. load reads a fixed run of
 * rectangles, a raster operation, a transform, colour fields and four offset/length ints, then
 * decodes an embedded DIB only when the bitmap offset is non-zero. renderRecord draws that image
 * through the recorder. When there is no image, it fills the destination area for four specific
 * raster-op values.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitBltRecord extends Record {
    Rectangle srcRect;
    /**
     * Built from the position at body+16 and the size at body+24. Its width or height may be
     * negative, which is why the image path normalizes it.
     */
    Rectangle destRect;
    /**
     * Passed to the image draw. When no bitmap was decoded, it is compared against four fixed
     * values to pick a fill.
     */
    int rasterOp;
    Point origin;
    AffineTransform worldTransform;
    Color bkColor;
    int colorUsage;
    /**
     * Stays null when the stored bitmap offset is zero, which sends renderRecord down the fill
     * branches.
     */
    BmpImageCodec bitmap;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        // Stored offsets count from 8 bytes before the body. For example, a body at 108 and a
        // stored offset of 120 put the data at 220.
        int originOffset = offset - 8;
        srcRect = BinaryReader.readRectangleInt(src, offset);
        offset += 16;
        Point destPos = BinaryReader.readPointInt(src, offset);
        offset += 8;
        Dimension srcSize = BinaryReader.readDimension(src, offset);
        offset += 8;
        destRect = new Rectangle(destPos, srcSize);

        rasterOp = BinaryReader.readInt(src, offset);
        offset += 4;
        origin = BinaryReader.readPointInt(src, offset);
        offset += 8;
        worldTransform = BinaryReader.readAffineTransform(src, offset);
        offset += 24;
        bkColor = BinaryReader.readColor(src, offset);
        offset += 4;
        colorUsage = BinaryReader.readInt(src, offset);
        offset += 4;
        // The four ints are read in this order: bitmap offset, bitmap length, header offset,
        // header length. With them the fixed part ends at body+92.
        int bitmapOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int bitmapLength = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerLength = BinaryReader.readInt(src, offset);
        offset += 4;

        int bitmapStart = originOffset + bitmapOffset;
        // A zero offset means no image, so no range check or decode runs and bitmap keeps its
        // null.
        if (bitmapOffset != 0) {
            // Both spans are checked before decoding, so convertDib only receives spans that lie
            // inside src.
            checkRange(src, bitmapStart, bitmapLength);
            checkRange(src, originOffset + headerOffset, headerLength);
            bitmap = new BmpImageCodec();
            bitmap.convertDib(src, bitmapStart, bitmapLength, originOffset + headerOffset, headerLength);
        }
    }

    @Override
    public int getRecordType() {
        return 76;
    }

    @Override
    public void renderRecord(EmfRecorder renderer, Metafile2 parent, int clipNumber) throws GraphicsException {
        Object noMask = null;
        if (bitmap != null) {
            BufferedImage image = bitmap.getImage();
            // The image path normalizes negative extents. The fill paths below pass destRect
            // exactly as read.
            Rectangle bounds = normalizeRect(destRect);
            renderer.drawMaskedImage(rasterOp, image, bounds, null);
        } else if (rasterOp == 15728673) {
            renderer.fillShape(destRect);
        } else if (rasterOp == 5898313) {
            renderer.fillWithComposite(GraphicsRenderer.differenceComposite, destRect);
        } else if (rasterOp == 10485961) {
            renderer.fillWithComposite(GraphicsRenderer.darkenComposite, destRect);
        } else if (rasterOp == 11141161) {
            renderer.fillWithComposite(GraphicsRenderer.xorComposite, destRect);
        }
    }

    /**
     * Rejects a negative start or length and any span ending past the array. Comparing start with
     * src.length - length avoids overflowing start + length. For example, with src.length 300,
     * start 220 and length 100, the check throws because 220 > 200.
     */
    private static void checkRange(byte[] src, int start, int length) throws IOException {
        if (start < 0 || length < 0 || start > src.length - length) {
            throw new IOException("Bitmap data exceeds the record bounds");
        }
    }

    /**
     * Flips a negative extent and moves the origin back by it; for example, x 10 with width -4
     * becomes x 6 with width 4. Returns the same object when both extents are non-negative.
     */
    private Rectangle normalizeRect(Rectangle bounds) {
        int height = bounds.height;
        int width = bounds.width;
        if ((height >= 0) && (width >= 0)) {
            return bounds;
        }
        int x = bounds.x;
        int y = bounds.y;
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
}
