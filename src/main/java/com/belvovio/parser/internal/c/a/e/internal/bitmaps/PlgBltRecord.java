/*
 * Parses a parallelogram block-transfer record and draws its bitmap warped onto three points. load
 * reads, in order: a source rectangle, three points, a destination rectangle, the world transform,
 * colour fields, and the main and mask DIB locations. It then decodes the DIBs and maps three
 * corners of the destination rectangle through the world transform. renderRecord hands the decoded
 * image, the three read points and those mapped corners to the recorder's warped draw.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class PlgBltRecord extends Record {
    Rectangle srcRect;
    /**
     * Holds exactly three points, read as consecutive 8-byte pairs right after the source
     * rectangle. The array length drives the read loop, so its size sets how many bytes are
     * consumed.
     */
    Point[] cornerPoints = new Point[3];
    Rectangle destRect;
    /**
     * Holds the top-left, top-right and bottom-left corners of destRect after worldTransform. It
     * is only filled at the end of load, so renderRecord needs a completed load.
     */
    Point2D[] transformedCorners;
    AffineTransform worldTransform;
    Color bkColor;
    int colorUsage;
    BmpImageCodec bitmap;
    Point origin;
    int maskUsage;
    BmpImageCodec maskBitmap;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        // Stored offsets count from 8 bytes before the body.
        int originOffset = offset - 8;
        srcRect = BinaryReader.readRectangleInt(src, offset);
        offset += 16;

        for (int i = 0; i < cornerPoints.length; i++) {
            cornerPoints[i] = BinaryReader.readPointInt(src, offset);
            offset += 8;
        }

        // The destination fields start at body+40, after the 16-byte rectangle and 24 bytes of
        // points.
        Point destPos = BinaryReader.readPointInt(src, offset);
        offset += 8;
        Dimension srcSize = BinaryReader.readDimension(src, offset);
        offset += 8;
        destRect = new Rectangle(destPos, srcSize);

        worldTransform = BinaryReader.readAffineTransform(src, offset);
        offset += 24;
        bkColor = BinaryReader.readColor(src, offset);
        offset += 4;
        colorUsage = BinaryReader.readInt(src, offset);
        offset += 4;
        int bitmapOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int bitmapLength = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerLength = BinaryReader.readInt(src, offset);
        offset += 4;
        origin = BinaryReader.readPointInt(src, offset);
        offset += 8;
        maskUsage = BinaryReader.readInt(src, offset);
        offset += 4;
        int maskBitmapOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int maskBitmapLength = BinaryReader.readInt(src, offset);
        offset += 4;
        int maskHeaderOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int maskHeaderLength = BinaryReader.readInt(src, offset);
        offset += 4;

        // The main bitmap has no zero-offset test, so its spans must always pass checkRange.
        int bitmapStart = originOffset + bitmapOffset;
        checkRange(src, bitmapStart, bitmapLength);
        checkRange(src, originOffset + headerOffset, headerLength);
        bitmap = new BmpImageCodec();
        bitmap.convertDib(src, bitmapStart, bitmapLength, originOffset + headerOffset, headerLength);
        int maskBitmapStart = originOffset + maskBitmapOffset;
        // Mask spans are checked even when the mask length is zero, so they must still lie within
        // the array.
        checkRange(src, maskBitmapStart, maskBitmapLength);
        checkRange(src, originOffset + maskHeaderOffset, maskHeaderLength);
        if (maskBitmapLength != 0) {
            maskBitmap = new BmpImageCodec();
            maskBitmap.convertDib(src, maskBitmapStart, maskBitmapLength, originOffset + maskHeaderOffset, maskHeaderLength);
        }

        // Three corners are enough to fix a parallelogram. For example, destRect (0,0,10,5) gives
        // (0,0), (10,0) and (0,5).
        transformedCorners = new Point2D[]{
                new Point2D.Float(destRect.x, destRect.y),
                new Point2D.Float(destRect.x + destRect.width, destRect.y),
                new Point2D.Float(destRect.x, destRect.y + destRect.height)
        };
        // Transforms in place. Under a uniform scale of 2, the example corners become (0,0),
        // (20,0) and (0,10).
        worldTransform.transform(transformedCorners, 0, transformedCorners, 0, 3);
    }

    /**
     * Throws IOException for a negative start or length, or for a span ending past the array;
     * subtracting from src.length avoids int overflow.
     */
    private static void checkRange(byte[] src, int start, int length) throws IOException {
        if (start < 0 || length < 0 || start > src.length - length) {
            throw new IOException("Bitmap data exceeds the record bounds");
        }
    }

    @Override
    public int getRecordType() {
        return 79;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 parent, int clipNumber) throws GraphicsException {
        // load always sets bitmap before returning normally, so a render after a successful load
        // has an image to draw.
        renderer.drawImageWarped(bitmap.getImage(), cornerPoints, transformedCorners);
    }
}
