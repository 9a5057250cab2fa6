/*
 * Parses, writes and draws a graphics record with bounds, three corner points, a frame rectangle,
 * an affine transform, a color, a usage value, an origin, an extra integer and up to two embedded
 * bitmaps. read takes the fields in a fixed order and checks all four image and mask regions
 * against the buffer. It then builds firstImage every time, builds secondImage only when its
 * declared size is nonzero, and last maps three frame corners through the transform. write emits
 * the same order, computes new offsets that place the second bitmap after the first, and appends
 * both; getSize adds their lengths to 132 fixed bytes. render draws firstImage from corners and
 * the mapped frame corners, so read must run first.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.rendering.Renderer;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;
import com.belvovio.parser.internal.core.drawing.imaging.internal.records.GraphicsRecord;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class DualImageRecord extends GraphicsRecord {
    Rectangle bounds;
    /**
     * Holds exactly three points; read and write both loop over three entries of 8 bytes each.
     */
    Point[] corners = new Point[3];
    Rectangle frame;
    AffineTransform transform;
    Color color;
    int usage;
    BmpImage2 firstImage;
    Point origin;
    int extra;
    BmpImage2 secondImage;
    /**
     * Set at the end of read to the frame's top-left, top-right and bottom-left corners after the
     * transform, and passed to drawImage along with corners.
     */
    Point2D[] transformedCorners;

    @Override
    public void read(byte[] data, int offset, int size) throws ImageException2, IOException {
        // image offsets are relative to the record start, 8 bytes before the payload
        int baseOffset = offset - 8;
        bounds = ByteConverter2.readRectangle(data, offset);
        offset += 16;
        for (int i = 0; i < 3; i++) {
            corners[i] = ByteConverter2.readPoint(data, offset);
            offset += 8;
        }

        Point location = ByteConverter2.readPoint(data, offset);
        offset += 8;
        Dimension dim = ByteConverter2.readDimension(data, offset);
        offset += 8;
        frame = new Rectangle(location, dim);

        transform = ByteConverter2.readTransform(data, offset);
        offset += 24;

        color = ByteConverter2.readColor(data, offset);
        offset += 4;
        usage = ByteConverter2.readInt(data, offset);
        offset += 4;

        // This first group of four values gives the first bitmap and its trailing region, measured
        // from baseOffset; a second group of the same shape follows after origin and extra.
        int imgOffset1 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int imgSize1 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskOffset1 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskSize1 = ByteConverter2.readInt(data, offset);
        offset += 4;

        origin = ByteConverter2.readPoint(data, offset);
        offset += 8;
        extra = ByteConverter2.readInt(data, offset);
        offset += 4;

        int imgOffset2 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int imgSize2 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskOffset2 = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskSize2 = ByteConverter2.readInt(data, offset);
        offset += 4;

        // All four regions are checked before any bitmap is parsed, so an out-of-range second
        // region fails the read even when the first would have been valid.
        checkRange(data, baseOffset, imgOffset1, imgSize1);
        checkRange(data, baseOffset, maskOffset1, maskSize1);
        checkRange(data, baseOffset, imgOffset2, imgSize2);
        checkRange(data, baseOffset, maskOffset2, maskSize2);

        int pos1 = baseOffset + imgOffset1;
        firstImage = new BmpImage2();
        firstImage.readDib(data, pos1, imgSize1, baseOffset + maskOffset1, maskSize1);

        // A zero imgSize2 leaves secondImage null, so getSize and write skip it and write emits
        // zeros for its four values.
        if (imgSize2 != 0) {
            int pos2 = baseOffset + imgOffset2;
            secondImage = new BmpImage2();
            secondImage.readDib(data, pos2, imgSize2, baseOffset + maskOffset2, maskSize2);
        }

        // Example: frame (10, 20, 30, 40) gives (10, 20), (40, 20) and (10, 60); a translation by
        // (5, 0) turns them into (15, 20), (45, 20) and (15, 60). The same array serves as source
        // and destination of the transform call, which AffineTransform allows.
        transformedCorners = new Point2D[]{
                new Point2D.Float(frame.x, frame.y),
                new Point2D.Float(frame.x + frame.width, frame.y),
                new Point2D.Float(frame.x, frame.y + frame.height)
        };
        transform.transform(transformedCorners, 0, transformedCorners, 0, 3);
    }

    /**
     * A zero-length region returns at once whatever its offset; otherwise the start is summed as a
     * long so that base plus a very large offset cannot wrap negative and pass the end check.
     */
    private static void checkRange(byte[] data, int base, int offset, int length) throws IOException {
        if (length == 0) {
            return;
        }
        long start = (long) base + offset;
        if (offset < 0 || length < 0 || start < 0 || start + length > data.length) {
            throw new IOException("Image data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordType() {
        return 79;
    }

    @Override
    public int getSize() {
        // 132 fixed payload bytes: 16 bounds, 24 corners, 16 frame, 24 transform, 4 color, 4
        // usage, 16 first-image values, 8 origin, 4 extra and 16 second-image values; adding the
        // 8-byte header gives the 140 used as imgOffset1.
        return 132
                + (firstImage != null ? firstImage.getLength() : 0)
                + (secondImage != null ? secondImage.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int base = offset - 8;
        ByteConverter2.write(data, offset, bounds);
        offset += 16;

        for (int i = 0; i < 3; i++) {
            ByteConverter2.write(data, offset, corners[i]);
            offset += 8;
        }

        ByteConverter2.write(data, offset, frame.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, frame.getSize());
        offset += 8;
        ByteConverter2.write(data, offset, transform);
        offset += 24;

        ByteConverter2.write(data, offset, color);
        offset += 4;
        ByteConverter2.write(data, offset, usage);
        offset += 4;

        int imgOffset1 = 0;
        int imgSize1 = 0;
        int remOffset1 = 0;
        int remSize1 = 0;
        if (firstImage != null) {
            // The first bitmap starts right after the fixed fields, and its trailing bytes are
            // declared at imgOffset1 + imgSize1, e.g. 180 for a 40-byte header.
            imgOffset1 = 140;
            imgSize1 = firstImage.getDibOffset();
            remOffset1 = imgOffset1 + imgSize1;
            remSize1 = firstImage.getRemainingSize();
        }

        int imgOffset2 = 0;
        int imgSize2 = 0;
        int remOffset2 = 0;
        int remSize2 = 0;
        if (secondImage != null) {
            // The second image follows the first image and its trailing bytes, e.g. 140 + 40 + 64
            // = 244 when the first image has a 40-byte header and 64 remaining bytes.
            imgOffset2 = 140 + imgSize1 + remSize1;
            imgSize2 = secondImage.getDibOffset();
            remOffset2 = imgOffset2 + imgSize2;
            remSize2 = secondImage.getRemainingSize();
        }

        ByteConverter2.write(data, offset, imgOffset1);
        offset += 4;
        ByteConverter2.write(data, offset, imgSize1);
        offset += 4;
        ByteConverter2.write(data, offset, remOffset1);
        offset += 4;
        ByteConverter2.write(data, offset, remSize1);
        offset += 4;

        ByteConverter2.write(data, offset, origin);
        offset += 8;
        ByteConverter2.write(data, offset, extra);
        offset += 4;

        ByteConverter2.write(data, offset, imgOffset2);
        offset += 4;
        ByteConverter2.write(data, offset, imgSize2);
        offset += 4;
        ByteConverter2.write(data, offset, remOffset2);
        offset += 4;
        ByteConverter2.write(data, offset, remSize2);
        offset += 4;

        // The first image is copied unconditionally, so write needs it to be non-null; the
        // second is absent when the record carried no mask.
        offset = firstImage.copyTo(data, offset);
        return secondImage != null ? secondImage.copyTo(data, offset) : offset;
    }

    @Override
    protected void render(Renderer renderer, MetafileBase metafile, int index) throws ImageException2 {
        // Only firstImage is drawn; secondImage, origin and extra are read and written but not
        // used here.
        renderer.drawImage(firstImage.getImage(), corners, transformedCorners);
    }

    public BmpImage2 getFirstImage() {
        return firstImage;
    }
}
