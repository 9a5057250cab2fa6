/*
 * Parses, writes and draws a graphics record that holds bounds, destination and source rectangles,
 * a raster operation, an affine transform, a color, a usage value and one embedded bitmap. read
 * takes the fields in a fixed order, checks the image and mask regions against the buffer and
 * passes them to BmpImage2.readDib. write emits the same order and appends the bitmap, and getSize
 * reports the matching byte count. render uses only rasterOp, the bitmap and the two rectangles;
 * the transform, color and usage are read and written back but not drawn.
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
import java.io.IOException;

public final class BitmapRecord extends GraphicsRecord {
    Rectangle bounds;
    Rectangle destination;
    int rasterOp;
    Rectangle source;
    AffineTransform transform;
    Color color;
    int usage;
    BmpImage2 image;

    public BitmapRecord() {
    }

    /**
     * Prepares a record for writing with an identity transform, black color, usage 0 and a fixed
     * default rasterOp; bounds is the same Rectangle object as destination, so a change to one
     * shows in the other.
     */
    public BitmapRecord(BmpImage2 image, Rectangle source, Rectangle destination) {
        this.image = image;
        this.destination = destination;
        this.bounds = destination;
        this.source = source;
        this.transform = new AffineTransform();
        this.rasterOp = 13369376;
        this.color = Color.BLACK;
    }

    @Override
    public void read(byte[] data, int offset, int size) throws ImageException2, IOException {
        // image offsets are relative to the record start, 8 bytes before the payload
        int base = offset - 8;
        bounds = ByteConverter2.readRectangle(data, offset);
        offset += 16;

        Point destLoc = ByteConverter2.readPoint(data, offset);
        offset += 8;
        Dimension destDim = ByteConverter2.readDimension(data, offset);
        offset += 8;
        destination = new Rectangle(destLoc, destDim);

        rasterOp = ByteConverter2.readInt(data, offset);
        offset += 4;

        // The source location sits here, but its size is the last fixed field, after the four
        // image values, so source is built only at the end of read and write keeps the same split.
        Point srcLoc = ByteConverter2.readPoint(data, offset);
        offset += 8;

        transform = ByteConverter2.readTransform(data, offset);
        offset += 24;

        color = ByteConverter2.readColor(data, offset);
        offset += 4;
        usage = ByteConverter2.readInt(data, offset);
        offset += 4;

        // imgOffset and maskOffset are measured from base, e.g. a payload at index 208 gives base
        // 200, so imgOffset 108 places the bitmap at index 308.
        int imgOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int imgSize = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        source = new Rectangle(srcLoc, ByteConverter2.readDimension(data, offset));
        offset += 8;

        checkRange(data, base, imgOffset, imgSize);
        checkRange(data, base, maskOffset, maskSize);

        int imgPos = base + imgOffset;
        image = new BmpImage2();
        image.readDib(data, imgPos, imgSize, base + maskOffset, maskSize);
    }

    /**
     * A zero length skips the check entirely; otherwise base plus offset is summed as a long so
     * that an offset near Integer.MAX_VALUE cannot overflow into a negative value that would pass
     * the end comparison.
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
        return 77;
    }

    @Override
    public int getSize() {
        // 100 counts the fixed payload bytes written below: 16 bounds, 16 destination, 4 rasterOp,
        // 8 source location, 24 transform, 4 color, 4 usage, 16 image values and 8 source size;
        // with the 8-byte header this gives the 108 used as imgOffset.
        return 100 + (image != null ? image.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int base = offset - 8;
        ByteConverter2.write(data, offset, bounds);
        offset += 16;
        ByteConverter2.write(data, offset, destination.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, destination.getSize());
        offset += 8;
        ByteConverter2.write(data, offset, rasterOp);
        offset += 4;
        ByteConverter2.write(data, offset, source.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, transform);
        offset += 24;
        ByteConverter2.write(data, offset, color);
        offset += 4;
        ByteConverter2.write(data, offset, usage);
        offset += 4;

        int imgOffset = 0;
        int imgSize = 0;
        int maskOffset = 0;
        int maskSize = 0;
        if (image != null) {
            // The bitmap follows the fixed fields, and the bytes after its getDibOffset header are
            // declared at imgOffset + imgSize, e.g. 148 for a 40-byte header.
            imgOffset = 108;
            imgSize = image.getDibOffset();
            maskOffset = imgOffset + imgSize;
            maskSize = image.getRemainingSize();
        }

        ByteConverter2.write(data, offset, imgOffset);
        offset += 4;
        ByteConverter2.write(data, offset, imgSize);
        offset += 4;
        ByteConverter2.write(data, offset, maskOffset);
        offset += 4;
        ByteConverter2.write(data, offset, maskSize);
        offset += 4;
        ByteConverter2.write(data, offset, source.getSize());
        offset += 8;
        // Without an image, only the fixed fields are written.
        if (image != null) {
            offset = image.copyTo(data, offset);
        }
        return offset;
    }

    @Override
    protected void render(Renderer renderer, MetafileBase metafile, int index) throws ImageException2 {
        // image, destination and source must be set before rendering, since image.getImage() is
        // called without a null check.
        renderer.drawImage(rasterOp, image.getImage(), destination, source);
    }

    public BmpImage2 getImage() {
        return image;
    }
}
