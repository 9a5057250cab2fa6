/*
 * Parses, writes and draws a graphics record that holds a bounds rectangle, destination and source
 * rectangles, usage and raster-operation values, and one embedded bitmap. read takes the payload
 * fields in a fixed order, checks the image and mask regions against the buffer, and then passes
 * both regions to BmpImage2.readDib. write emits the same fields in the same order and appends the
 * bitmap bytes, and getSize has to agree with what write produces. render draws the bitmap from
 * source to destination, so read or the three-argument constructor must set image, source and
 * destination first.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.rendering.Renderer;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;
import com.belvovio.parser.internal.core.drawing.imaging.internal.records.GraphicsRecord;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class BitmapCropRecord extends GraphicsRecord {
    Rectangle bounds;
    Rectangle destination;
    Rectangle source;
    int usage;
    int rasterOp;
    BmpImage2 image;

    public BitmapCropRecord() {
    }

    /**
     * Builds a record for writing: bounds is the same Rectangle object as destination, so changing
     * one changes the other; usage stays 0 and rasterOp gets a fixed default that read would
     * otherwise replace.
     */
    public BitmapCropRecord(BmpImage2 image, Rectangle source, Rectangle destination) {
        this.image = image;
        this.bounds = destination;
        this.rasterOp = 13369376;
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void read(byte[] data, int offset, int size) throws ImageException2, IOException {
        // image offsets are relative to the record start, 8 bytes before the payload
        int base = offset - 8;
        bounds = ByteConverter2.readRectangle(data, offset);
        offset += 16;

        // Only the destination's location is read here; its size is the last fixed field, after
        // rasterOp, so the destination rectangle is built at the end of read and write keeps the
        // same split.
        Point destLoc = ByteConverter2.readPoint(data, offset);
        offset += 8;

        Point srcLoc = ByteConverter2.readPoint(data, offset);
        offset += 8;
        Dimension srcDim = ByteConverter2.readDimension(data, offset);
        offset += 8;
        source = new Rectangle(srcLoc, srcDim);

        // Offsets are measured from base, e.g. a payload at index 108 gives base 100, so imgOffset
        // 80 puts the bitmap at index 180.
        int imgOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int imgSize = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        usage = ByteConverter2.readInt(data, offset);
        offset += 4;
        rasterOp = ByteConverter2.readInt(data, offset);
        offset += 4;

        Dimension destDim = ByteConverter2.readDimension(data, offset);
        offset += 8;
        destination = new Rectangle(destLoc, destDim);

        checkRange(data, base, imgOffset, imgSize);
        checkRange(data, base, maskOffset, maskSize);

        int imgPos = base + imgOffset;
        image = new BmpImage2();
        image.readDib(data, imgPos, imgSize, base + maskOffset, maskSize);
    }

    /**
     * A zero length returns before any test, so an empty region may carry any offset; otherwise
     * the start is summed as a long so that base 100 plus an offset such as 2,147,483,600 cannot
     * wrap to a negative int and get past the end check.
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
        return 81;
    }

    @Override
    public int getSize() {
        // 72 counts the fixed payload bytes written below (16 + 8 + 8 + 8, four 4-byte image
        // values, usage, rasterOp and 8 for the destination size); adding the 8-byte header gives
        // the image offset 80 used in write.
        return 72 + (image != null ? image.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int base = offset - 8;
        ByteConverter2.write(data, offset, bounds);
        offset += 16;
        ByteConverter2.write(data, offset, destination.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, source.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, source.getSize());
        offset += 8;

        int imgOffset = 0;
        int imgSize = 0;
        int maskOffset = 0;
        int maskSize = 0;
        if (image != null) {
            // The bitmap starts right after the fixed fields, and the bytes after its getDibOffset
            // header are declared at imgOffset + imgSize, e.g. 120 for a 40-byte header.
            imgOffset = 80;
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
        ByteConverter2.write(data, offset, usage);
        offset += 4;
        ByteConverter2.write(data, offset, rasterOp);
        offset += 4;
        ByteConverter2.write(data, offset, destination.getSize());
        offset += 8;
        // Without an image, only the fixed fields are written.
        if (image != null) {
            offset = image.copyTo(data, offset);
        }
        return offset;
    }

    @Override
    protected void render(Renderer renderer, MetafileBase metafile, int index) throws ImageException2 {
        // image.getImage() is called without a null check, so render works only after read or the
        // image-taking constructor.
        renderer.drawImage(rasterOp, image.getImage(), destination, source);
    }

    public BmpImage2 getImage() {
        return image;
    }
}
