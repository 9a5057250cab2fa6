/*
 * Parses a bitmap record that carries source and clip rectangles, four single-byte fields and an
 * embedded DIB, and draws it through a cached affine transform. load reads the fields, always
 * decodes the DIB, then calls prepareImage. prepareImage rebuilds the image as ARGB when it has no
 * alpha and the fourth byte is 1. renderRecord builds the transform on first use from the clip
 * rectangle, mapped by the world transform, and the source rectangle. It then draws under an
 * OpacityComposite made from this record.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.render.composite.OpacityComposite;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class BitmapRecord extends Record {
    Rectangle destRect;
    /**
     * Built from the position at body+16 and the size at body+24. Its size sets the scale and its
     * origin the shift of the draw transform.
     */
    Rectangle srcRect;
    byte majorType;
    byte minorType;
    byte firstFlag;
    /**
     * The fourth single byte. When the value is 1 and the image has no alpha, prepareImage
     * converts the image to ARGB.
     */
    byte secondFlag;
    BmpImageCodec bitmap;
    /**
     * The origin comes from body+36 and the size from the last 8 bytes of the fixed part. It is
     * mapped through worldTransform to find the on-page area.
     */
    Rectangle clipRect;
    AffineTransform worldTransform;
    Color bkColor;
    int colorUsage;
    /**
     * Cached draw transform, which stays null until the first renderRecord call.
     */
    private AffineTransform transform;

    @Override
    public int getRecordType() {
        return 114;
    }

    @Override
    public void load(byte[] src, int offset, int length) throws GraphicsException, IOException {
        int originalOffset = offset;
        destRect = BinaryReader.readRectangleInt(src, offset);
        offset += 16;
        Point srcPos = BinaryReader.readPointInt(src, offset);
        offset += 8;
        Dimension srcSize = BinaryReader.readDimension(src, offset);
        offset += 8;
        srcRect = new Rectangle(srcPos, srcSize);

        majorType = src[offset++];
        minorType = src[offset++];
        firstFlag = src[offset++];
        secondFlag = src[offset++];

        Point clipOrigin = BinaryReader.readPointInt(src, offset);
        offset += 8;
        worldTransform = BinaryReader.readAffineTransform(src, offset);
        offset += 24;
        bkColor = BinaryReader.readColor(src, offset);
        offset += 4;
        colorUsage = BinaryReader.readInt(src, offset);
        offset += 4;
        int bitmapOffset = BinaryReader.readInt(src, offset);
        // Stored offsets count from 8 bytes before the body, and subtracting 8 makes them relative
        // to originalOffset. For example, a stored 120 with the body at 108 puts the data at 220.
        bitmapOffset -= 8;
        offset += 4;
        int bitmapLength = BinaryReader.readInt(src, offset);
        offset += 4;
        int headerOffset = BinaryReader.readInt(src, offset);
        offset += 4;
        headerOffset -= 8;
        int headerLength = BinaryReader.readInt(src, offset);
        offset += 4;
        Dimension clipSize = BinaryReader.readDimension(src, offset);
        offset += 8;
        clipRect = new Rectangle(clipOrigin, clipSize);

        // There is no zero-offset test here, so every record of this type must carry spans that
        // pass checkRange.
        int bitmapStart = originalOffset + bitmapOffset;
        checkRange(src, bitmapStart, bitmapLength);
        checkRange(src, originalOffset + headerOffset, headerLength);
        bitmap = new BmpImageCodec();
        bitmap.convertDib(src, bitmapStart, bitmapLength, originalOffset + headerOffset, headerLength);
        // Must run after convertDib because it inspects the decoded image's colour model.
        prepareImage();
    }

    @Override
    public void renderRecord(EmfRecorder renderer, Metafile2 parent, int clipNumber) throws GraphicsException {
        // The transform depends only on fields that load sets, so it is built once and reused on
        // later renders.
        if (transform == null) {
            Rectangle fixBounds = new Rectangle(clipRect);
            Shape newShape = worldTransform.createTransformedShape(fixBounds);
            Rectangle bounds = newShape.getBounds();

            // Maps page bounds back to source pixels. For example, srcRect (0,0,200,100) and
            // bounds (10,20,100,50) give a scale of 2,2 and a shift of -10,-20.
            double scaleX = srcRect.getWidth() / bounds.width;
            double scaleY = srcRect.getHeight() / bounds.height;
            double translateX = srcRect.x - bounds.x;
            double translateY = srcRect.y - bounds.y;
            transform = new AffineTransform(scaleX, 0.0, 0.0, scaleY, translateX, translateY);
        }
        // The composite receives this record itself. setComposite and restore(-1) bracket the
        // single drawImage call.
        renderer.setComposite(new OpacityComposite(this));
        renderer.drawImage(bitmap.getImage(), transform);
        renderer.restore(-1);
    }

    /**
     * The same bounds test as the other bitmap records: a negative value or a span past the array
     * end throws IOException.
     */
    private static void checkRange(byte[] src, int start, int length) throws IOException {
        if (start < 0 || length < 0 || start > src.length - length) {
            throw new IOException("Bitmap data exceeds the record bounds");
        }
    }

    private void prepareImage() {
        if (!bitmap.getImage().getColorModel().hasAlpha() && secondFlag == 1) {
            bitmap.setImage(toArgb(bitmap.getImage()));
        }
    }

    /**
     * Copies the int pixels unchanged into an ARGB image, so each pixel's top byte becomes its
     * alpha. The cast requires the decoded image to be backed by ints.
     */
    private BufferedImage toArgb(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBufferInt dst = (DataBufferInt) out.getRaster().getDataBuffer();
        DataBufferInt srs = (DataBufferInt) src.getRaster().getDataBuffer();
        int[] dstd = dst.getData();
        int[] srcd = srs.getData();
        System.arraycopy(srcd, 0, dstd, 0, srcd.length);
        return out;
    }

    public byte getFirstFlag() {
        return this.firstFlag;
    }

    public byte getSecondFlag() {
        return this.secondFlag;
    }
}
