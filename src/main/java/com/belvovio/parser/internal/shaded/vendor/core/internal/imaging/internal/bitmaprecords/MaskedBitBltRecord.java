/*
 * Reads and writes a bit-block-transfer record that carries a source DIB and a mask DIB in the
 * same buffer. A fixed block of bounds, ROP code, origin, transform, background and usage comes
 * first. It is followed by four ints locating the image, a source origin and usage, and four ints
 * locating the mask. read range-checks all four ranges before decoding any DIB. write lays out the
 * same fields, then copies the image and the mask in that order, computing their offsets from the
 * DIB sizes.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.exceptions.FormatException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.binary.BinaryIo;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * A bit-block-transfer record with a second DIB used as a mask; the mask is read only when its
 * header size is not zero.
 */
public final class MaskedBitBltRecord extends MetafileRecord {
    Rectangle bounds;
    Rectangle destBounds;
    int rop;
    Point origin;
    AffineTransform transform;
    Color background;
    int usage;
    /**
     * read always creates this image, since the image offset is never tested for zero.
     */
    BitmapImage image;

    Point srcOrigin;
    int srcUsage;
    /**
     * Stays null after read when no mask is stored; getDataSize and write then skip it.
     */
    BitmapImage mask;

    @Override
    public void read(byte[] buffer, int offset, int length) throws FormatException, IOException {
        // Stored offsets count from the record start, 8 bytes before the data at offset, so adding
        // them to baseOffset gives buffer positions; data at 508 and a stored offset of 128 put
        // the image header at 628.
        int baseOffset = offset - 8;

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

        // Image locator: header offset, header size, pixel offset and pixel size.
        int imageOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int imageHeaderSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int imagePixelsOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int imagePixelSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        srcOrigin = BinaryIo.readPoint(buffer, offset);
        offset += 8;
        srcUsage = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int maskOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int maskHeaderSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int maskPixelsOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int maskPixelSize = BinaryIo.readInt(buffer, offset);
        offset += 4;

        // All four ranges, including the mask's, are checked in long arithmetic before anything is
        // decoded; a zero mask entry passes as start baseOffset with size 0, as long as baseOffset
        // is not negative or past the buffer end.
        checkRange(buffer, (long) baseOffset + imageOffset, imageHeaderSize);
        checkRange(buffer, (long) baseOffset + imagePixelsOffset, imagePixelSize);
        checkRange(buffer, (long) baseOffset + maskOffset, maskHeaderSize);
        checkRange(buffer, (long) baseOffset + maskPixelsOffset, maskPixelSize);

        int bitmapHeaderAddress = baseOffset + imageOffset;
        image = new BitmapImage();
        image.readDib(buffer, bitmapHeaderAddress, imageHeaderSize, baseOffset + imagePixelsOffset, imagePixelSize);


        if (maskHeaderSize != 0) {
            int maskHeaderAddress = baseOffset + maskOffset;
            mask = new BitmapImage();
            mask.readDib(buffer, maskHeaderAddress, maskHeaderSize, baseOffset + maskPixelsOffset, maskPixelSize);
        }
    }

    @Override
    public int getRecordSize() {
        // Fixed record size, the same whatever DIBs are attached, unlike getDataSize.
        return 78;
    }

    @Override
    public int getDataSize() {
        // 120 is the number of fixed data bytes write emits: 76 for the leading fields, 16 for the
        // image ints, 8 for the source origin, 4 for the source usage and 16 for the mask ints.
        int size = 120;
        size += (image != null) ? image.getRawSize() : 0;
        size += (mask != null) ? mask.getRawSize() : 0;
        return size;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        int baseOffset = offset - 8;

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

        int imageOffset = 0;
        int imageHeaderSize = 0;
        int imagePixelsOffset = 0;
        int imagePixelSize = 0;
        if (image != null) {
            // 128 is the 120 fixed data bytes plus the 8 bytes before the data, which is where the
            // image DIB gets copied.
            imageOffset = 128;
            // The header size is the DIB header size, and the pixel offset is derived from it.
            imageHeaderSize = image.getDibHeaderSize();
            imagePixelsOffset = imageOffset + imageHeaderSize;
            imagePixelSize = image.getPixelDataSize();
        }

        int maskOffset = 0;
        int maskHeaderSize = 0;
        int maskPixelsOffset = 0;
        int maskPixelSize = 0;
        if (mask != null) {
            // The mask follows the image's header and pixels: a 40-byte image header and 400 pixel
            // bytes put the mask at 568, and with no image the mask starts at 128.
            maskOffset = 128 + imageHeaderSize + imagePixelSize;
            maskHeaderSize = mask.getDibHeaderSize();
            maskPixelsOffset = maskOffset + maskHeaderSize;
            maskPixelSize = mask.getPixelDataSize();
        }

        // The image ints come before the source origin and usage, and the mask ints come last, in
        // the same order read expects.
        BinaryIo.writeInt(buffer, offset, imageOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imageHeaderSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imagePixelsOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imagePixelSize);
        offset += 4;
        BinaryIo.writePoint(buffer, offset, srcOrigin);
        offset += 8;
        BinaryIo.writeInt(buffer, offset, srcUsage);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, maskOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, maskHeaderSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, maskPixelsOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, maskPixelSize);
        offset += 4;

        // The image must be copied before the mask, because the mask offsets computed above assume
        // the image's bytes come first.
        if (image != null) {
            offset = image.copyDibTo(buffer, offset);
        }

        if (mask != null) {
            offset = mask.copyDibTo(buffer, offset);
        }

        return offset;
    }

    public BitmapImage getImage() {
        return image;
    }

    /**
     * Throws IOException for a negative start or size, or for a range that ends past
     * buffer.length.
     */
    private static void checkRange(byte[] buffer, long start, int size) throws IOException {
        if (start < 0 || size < 0 || start + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }
}
