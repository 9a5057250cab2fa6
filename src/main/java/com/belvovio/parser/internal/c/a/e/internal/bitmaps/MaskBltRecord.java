/*
 * Parses a masked block-transfer record. It has the same fixed fields as the plain block transfer,
 * followed by a mask origin, a mask usage and a second set of offset/length ints. load always
 * decodes the main DIB, and decodes the mask DIB only when the mask data length is non-zero. There
 * is no renderRecord override, so playback runs only the base-class fill-hint step.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Like BitBltRecord but with a second DIB for the mask; the mask is decoded only when its
 * bitmap info size is not zero.
 */
public final class MaskBltRecord extends Record {
    Rectangle srcRect;
    Rectangle destRect;
    int rasterOp;
    Point origin;
    AffineTransform worldTransform;
    Color bkColor;
    int colorUsage;
    BmpImageCodec bitmap;
    Point maskOrigin;
    int maskUsage;
    BmpImageCodec maskBitmap;

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        // The bitmap and mask offsets read below are resolved from here, 8 bytes before the body.
        int originOffset = offset - 8;
        srcRect = BinaryReader.readRectangleInt(src, offset);
        offset += 16;
        Point destPos = BinaryReader.readPointInt(src, offset);
        offset += 8;
        Dimension srcSize = BinaryReader.readDimension(src, offset);
        offset += 8;
        // Built from the position at body+16 and the size at body+24.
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
        int bitmapOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int bitmapLength = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerLength = BinaryReader.readInt(src, offset);
        offset += 4;
        // Mask fields start at body+92, right after the main bitmap's four ints, and end at
        // body+120.
        maskOrigin = BinaryReader.readPointInt(src, offset);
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

        // Unlike the plain block transfer, the main bitmap has no zero-offset test here, so its
        // spans must always pass checkRange.
        int bitmapStart = originOffset + bitmapOffset;
        checkRange(src, bitmapStart, bitmapLength);
        checkRange(src, originOffset + headerOffset, headerLength);
        bitmap = new BmpImageCodec();
        bitmap.convertDib(src, bitmapStart, bitmapLength, originOffset + headerOffset, headerLength);
        int maskBitmapStart = originOffset + maskBitmapOffset;
        // Mask spans are checked before the length test, so even an absent mask needs in-range
        // values. With length 0, any start from 0 to src.length passes.
        checkRange(src, maskBitmapStart, maskBitmapLength);
        checkRange(src, originOffset + maskHeaderOffset, maskHeaderLength);
        // The test uses the mask data length, not the header length. When it is zero, maskBitmap
        // stays null.
        if (maskBitmapLength != 0) {
            maskBitmap = new BmpImageCodec();
            maskBitmap.convertDib(src, maskBitmapStart, maskBitmapLength, originOffset + maskHeaderOffset, maskHeaderLength);
        }
    }

    /**
     * Throws IOException for a negative start or length, or for a span ending past the array,
     * without computing start + length.
     */
    private static void checkRange(byte[] src, int start, int length) throws IOException {
        if (start < 0 || length < 0 || start > src.length - length) {
            throw new IOException("Bitmap data exceeds the record bounds");
        }
    }

    @Override
    public int getRecordType() {
        return 78;
    }
}
