/*
 * Holds one bitmap drawing record. write parses a fixed 100-byte block from a byte array: bounds,
 * four flag bytes, a transform, a color and two offset/count pairs. It then loads the bitmap those
 * pairs locate and, for an image without alpha when opaqueFlag is 1, swaps in an INT_ARGB copy.
 * writeRecord emits the same layout back and places the bitmap right after the fixed block;
 * getPayloadSize counts that block plus the bitmap's length. On its first call, draw builds a
 * scale transform from the transformed target rectangle onto imageBounds and caches it, then
 * registers the record as a resource and draws the image through that transform.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.resources.RecordResource;
import com.belvovio.parser.internal.imaging.metafile.core.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class BitmapRecord extends Record {

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    /**
     * Set by write or by the constructor; getPayloadSize and writeRecord treat null as no bitmap
     * data, while draw and prepareImage need it set.
     */
    BmpImage2 bitmap;
    /**
     * Destination of the scale transform built in draw; read from the second 16-byte block as a
     * point followed by a size.
     */
    Rectangle imageBounds;
    /**
     * Assembled from two separate fields of the record: its location follows the four flag bytes
     * and its size is the last 8 bytes of the fixed block.
     */
    Rectangle targetBounds;
    /**
     * Built by the first draw and reused after that, so later changes to transform, targetBounds
     * or imageBounds do not change how the image is drawn.
     */
    private AffineTransform scaleTransform;

    byte flagA, flagB;
    byte kind;
    /**
     * A value of 1 makes prepareImage replace an image without alpha by an INT_ARGB copy; the
     * constructor sets 1.
     */
    byte opaqueFlag;
    AffineTransform transform;
    Color fillColor;
    Rectangle frameBounds;
    /**
     * Read and written back unchanged.
     */
    int extraValue;

    public BitmapRecord() {}

    /**
     * Builds a record from parts instead of bytes: frameBounds shares the imageBounds object, the
     * transform is identity and the fill white, and prepareImage is not run, so the image is kept
     * as given.
     */
    public BitmapRecord(BmpImage2 image, Rectangle targetBounds, Rectangle imageBounds, byte kind) {
        opaqueFlag = 1;
        flagA = flagB = 0;

        this.targetBounds = targetBounds;
        this.imageBounds = imageBounds;
        this.frameBounds = imageBounds;
        this.kind = kind;
        this.bitmap = image;

        this.transform = new AffineTransform();
        this.fillColor = Color.WHITE;
    }

    @Override
    public int getType() {
        return 114;
    }

    @Override
    public int getPayloadSize() {
        int startOffset = 100;
        if (this.bitmap != null)
            startOffset += this.bitmap.getLength();
        return startOffset;
    }

    @Override
    public void write(byte[] source, int index, int length)
            throws DataFormatException2, IOException {
        int startOffset = index;
        frameBounds = ByteConverter2.readRectangle(source, index);
        index += 16;
        imageBounds = new Rectangle(ByteConverter2.readPoint(source, index),
            ByteConverter2.readDimension(source, index + 8));
        index += 16;
        flagA = source[index++];
        flagB = source[index++];
        kind = source[index++];
        opaqueFlag = source[index++];
        Point imagePoint = ByteConverter2.readPoint(source, index);
        index += 8;
        transform = ByteConverter2.readTransform(source, index);
        index += 24;
        fillColor = ByteConverter2.readColor(source, index);
        index += 4;
        extraValue = ByteConverter2.readInt(source, index);
        index += 4;

        // Stored offsets count from 8 bytes before index, so subtracting 8 and adding startOffset
        // gives an array position; a stored 108 with index 8 yields 108 - 8 + 8 = 108, the byte
        // right after the 100-byte fixed block.
        int startOffset1 = ByteConverter2.readInt(source, index) - 8;
        index += 4;
        int byteCount1 = ByteConverter2.readInt(source, index);
        index += 4;
        int startOffset2 = ByteConverter2.readInt(source, index) - 8;
        index += 4;
        int byteCount2 = ByteConverter2.readInt(source, index);
        index += 4;
        Dimension imageSize = ByteConverter2.readDimension(source, index);
        index += 8;
        targetBounds = new Rectangle(imagePoint, imageSize);

        startOffset1 += startOffset;
        startOffset2 += startOffset;
        // Both ranges are checked before loadDib, so a bad offset or count fails with an
        // IOException; a zero count passes for any offset.
        checkRange(source, startOffset1, byteCount1);
        checkRange(source, startOffset2, byteCount2);
        bitmap = new BmpImage2();
        bitmap.loadDib(source, startOffset1, byteCount1, startOffset2, byteCount2);
        // Runs after loading because it inspects the loaded image's color model.
        prepareImage();
    }

    @Override
    public int writeRecord(byte[] destination, int index) {
        int startOffset = index - 8;

        ByteConverter2.writeRectangle(destination, index, frameBounds);
        index += 16;
        ByteConverter2.writePoint(destination, index, imageBounds.getLocation());
        index += 8;
        ByteConverter2.writeDimension(destination, index, imageBounds.getSize());
        index += 8;
        destination[index++] = flagA;
        destination[index++] = flagB;
        destination[index++] = kind;
        destination[index++] = opaqueFlag;
        ByteConverter2.writePoint(destination, index, targetBounds.getLocation());
        index += 8;
        ByteConverter2.writeTransform(destination, index, transform);
        index += 24;
        ByteConverter2.writeColor(destination, index, fillColor);
        index += 4;
        ByteConverter2.writeInt(destination, index, extraValue);
        index += 4;

        int startOffset1 = 0;
        int byteCount1 = 0;
        int startOffset2 = 0;
        int byteCount2 = 0;
        // Offsets are written relative to the record start, 8 bytes before index, so 100 + 8
        // points just past the fixed block; a first count of 40 then puts the second range at 148.
        // With no bitmap all four values stay 0.
        if (bitmap != null) {
            startOffset1 = 100 + 8;
            byteCount1 = bitmap.getHeaderSize();
            startOffset2 = startOffset1 + byteCount1;
            byteCount2 = bitmap.getTotalSize();
        }
        ByteConverter2.writeInt(destination, index, startOffset1);
        index += 4;
        ByteConverter2.writeInt(destination, index, byteCount1);
        index += 4;
        ByteConverter2.writeInt(destination, index, startOffset2);
        index += 4;
        ByteConverter2.writeInt(destination, index, byteCount2);
        index += 4;
        ByteConverter2.writeDimension(destination, index, targetBounds.getSize());
        index += 8;
        // copyTo returns the index after the copied bytes, and that becomes the method's result.
        if (bitmap != null) {
            index = bitmap.copyTo(destination, index);
        }

        return index;
    }

    @Override
    public void draw(MetafileRenderer renderer, Metafile2 metafile, int state)
            throws DataFormatException2 {
        // The target rectangle is mapped through transform and boxed, then scaled and shifted onto
        // imageBounds. For a box (0,0,100,50) and imageBounds (10,20,200,100), both scales are 2
        // and the shifts are 10 and 20, so (x, y) maps to (2x + 10, 2y + 20).
        if (scaleTransform == null) {
            Rectangle rectangle = new Rectangle(targetBounds);
            rectangle = transform.createTransformedShape(rectangle).getBounds();
            double scaleX = imageBounds.getWidth() / rectangle.width;
            double scaleY = imageBounds.getHeight() / rectangle.height;
            scaleTransform = new AffineTransform(
                scaleX, 0, 0,
                scaleY,
                imageBounds.x - rectangle.x * scaleX,
                imageBounds.y - rectangle.y * scaleY);
        }

        // register this record as a renderer resource
        renderer.addResource(new RecordResource(this));

        renderer.drawImage(bitmap.getImage(), scaleTransform);
        renderer.restoreState(-1);
    }

    /**
     * Rejects a negative count, and, for a positive count, a negative start or an end past the
     * array. The sum is taken as long, so a start of 2,000,000,000 plus a count of 500,000,000 is
     * compared as 2,500,000,000 instead of wrapping negative.
     */
    private static void checkRange(byte[] source, int offset, int count) throws IOException {
        if (count < 0 || (count > 0 && (offset < 0 || (long) offset + count > source.length)))
            throw new IOException("Bitmap data lies outside the record");
    }

    private void prepareImage() {
        // Only an image whose color model lacks alpha is copied, and only when opaqueFlag is 1;
        // other images stay as loaded.
        if (!bitmap.getImage().getColorModel().hasAlpha() && opaqueFlag == 1) {
            // replace the image with an INT_ARGB copy
            bitmap.setImage(copyImage(bitmap.getImage()));
        }
    }

    private boolean isGrayscale(BufferedImage image) {
        int A, R, G, B;
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int argb : pixels) {
            A = (argb >> 24) & 0xFF;
            R = (argb >> 16) & 0xFF;
            G = (argb >> 8) & 0xFF;
            B = argb & 0xFF;
            if (A != R || A != G || A != B)
                return false;
        }
        return true;
    }

    private void makeOpaque(BufferedImage image) {
        int argb;
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < pixels.length; ++i) {
            argb = pixels[i];
            if (((argb >> 24) & 0xFF) > 0)
                pixels[i] = argb | 0xFF000000;
        }
    }

    /**
     * Copies the raw int pixels into a new INT_ARGB image of the same size, so the source must be
     * backed by a DataBufferInt or the cast throws ClassCastException; each int is copied
     * unchanged, and its top byte becomes the alpha.
     */
    private BufferedImage copyImage(BufferedImage image) {
        BufferedImage result = new BufferedImage(
            image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBufferInt b1 = (DataBufferInt) result.getRaster().getDataBuffer();
        DataBufferInt b2 = (DataBufferInt) image.getRaster().getDataBuffer();
        int[] out = b1.getData();
        int[] in = b2.getData();
        System.arraycopy(in, 0, out, 0, in.length);
        return result;
    }

    public byte getKind() {
        return kind;
    }

    public byte getOpaqueFlag() {
        return opaqueFlag;
    }

    public BmpImage2 getBitmap() {
        return bitmap;
    }
}
