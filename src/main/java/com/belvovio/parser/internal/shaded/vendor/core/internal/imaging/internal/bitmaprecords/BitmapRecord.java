/*
 * Reads, writes and renders a bitmap metafile record that stretches a source area of an embedded
 * DIB onto destination bounds. read decodes clip and destination bounds, four single-byte flags, a
 * source point, a transform, a background colour and usage flags. It then reads four ints that
 * locate the DIB, followed by the source size, and decodes the DIB. After decoding, an image
 * without alpha whose usage is FILL_SOLID is copied into an ARGB image. write emits the same
 * layout with the DIB after it, and render maps the transformed source bounds onto destBounds
 * through a transform built on first use and kept in cachedTransform.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.rendering.RenderStep;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.exceptions.FormatException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.binary.BinaryIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Graphics2;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class BitmapRecord extends MetafileRecord {

    /**
     * Written first in the layout; the convenience constructor sets it to the destBounds instance
     * itself.
     */
    Rectangle clipBounds;
    Rectangle destBounds;
    byte blendMode;
    byte usage;
    Rectangle srcBounds;
    AffineTransform transform;
    Color background;
    BitmapImage image;
    /**
     * Both header flags are only read and written back as raw bytes; nothing in this class
     * interprets them.
     */
    byte headerFlagA;
    byte headerFlagB;
    /**
     * Written back exactly as read; the convenience constructor leaves it 0.
     */
    int usageFlags;
    /**
     * Built on the first render call from srcBounds, transform and destBounds and reused after
     * that, so changing those fields after a render does not affect later renders.
     */
    private AffineTransform cachedTransform;
    /**
     * Values compared with usage; normalizeAlpha acts only when usage equals FILL_SOLID.
     */
    public static final int FILL_NONE = 0;
    public static final int FILL_SOLID = 1;

    public BitmapRecord() {
    }

    /**
     * Builds a record with an identity transform, a white background, usage 1 and zero header
     * flags; clipBounds shares the destBounds instance, so changing one changes both.
     */
    public BitmapRecord(BitmapImage image, Rectangle srcBounds, Rectangle destBounds, byte blendMode) {
        this.headerFlagB = 0;
        this.headerFlagA = 0;
        this.usage = 1;

        this.srcBounds = srcBounds;
        this.destBounds = destBounds;
        this.clipBounds = destBounds;
        this.blendMode = blendMode;
        this.image = image;
        this.transform = new AffineTransform();
        this.background = Color.WHITE;
    }

    @Override
    public int getRecordSize() {
        return 114;
    }

    @Override
    public int getDataSize() {
        // 100 is the number of fixed data bytes write emits: 16+16+4+8+24+4+4 for the leading
        // fields, 16 for the four DIB ints and 8 for the trailing source size.
        return (100 + ((image != null) ? image.getRawSize() : 0));
    }

    public BitmapImage getImage() {
        return image;
    }

    @Override
    public void read(byte[] buffer, int offset, int length) throws FormatException, IOException {
        // Here baseOffset is the data start itself, which is why 8 is subtracted from each stored
        // offset; a stored header offset of 108 with data at 500 puts the header at 600.
        int baseOffset = offset;
        clipBounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;
        // The destination point and size are read from offset and offset + 8, and offset then
        // skips both.
        destBounds = new Rectangle(BinaryIo.readPoint(buffer, offset), BinaryIo.readDimension(buffer, offset + 8));
        offset += 16;
        headerFlagA = buffer[offset++];
        headerFlagB = buffer[offset++];
        blendMode = buffer[offset++];
        usage = buffer[offset++];
        // Only the source point is read here; its size comes after the DIB ints and is joined into
        // srcBounds below.
        Point srcPos = BinaryIo.readPoint(buffer, offset);
        offset += 8;
        transform = BinaryIo.readTransform(buffer, offset);
        offset += 24;
        background = BinaryIo.readColor(buffer, offset);
        offset += 4;

        this.usageFlags = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // Stored offsets count from the record start, 8 bytes before the data
        int imageOffset = BinaryIo.readInt(buffer, offset) - 8;
        offset += 4;
        int imageHeaderSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int imagePixelsOffset = BinaryIo.readInt(buffer, offset) - 8;
        offset += 4;
        int imagePixelSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        Dimension srcSize = BinaryIo.readDimension(buffer, offset);
        offset += 8;
        srcBounds = new Rectangle(srcPos, srcSize);

        // Calculate address of image header and read DIB
        checkRange(buffer, (long) baseOffset + imageOffset, imageHeaderSize);
        // Both ranges are checked before decoding, so a failure throws IOException before image is
        // replaced.
        checkRange(buffer, (long) baseOffset + imagePixelsOffset, imagePixelSize);
        int imageHeaderAddress = baseOffset + imageOffset;
        image = new BitmapImage();
        image.readDib(buffer, imageHeaderAddress, imageHeaderSize, baseOffset + imagePixelsOffset, imagePixelSize);
        // Must run after readDib, because it inspects the decoded image's colour model.
        normalizeAlpha();
    }

    @Override
    public int write(byte[] buffer, int offset) {
        int baseOffset = offset - 8;

        BinaryIo.writeRectangle(buffer, offset, clipBounds);
        offset += 16;
        // destBounds and srcBounds must be non-null, since their location and size are taken while
        // writing.
        BinaryIo.writePoint(buffer, offset, destBounds.getLocation());
        offset += 8;
        BinaryIo.writeDimension(buffer, offset, destBounds.getSize());
        offset += 8;
        buffer[offset++] = headerFlagA;
        buffer[offset++] = headerFlagB;
        buffer[offset++] = blendMode;
        buffer[offset++] = usage;
        BinaryIo.writePoint(buffer, offset, srcBounds.getLocation());
        offset += 8;
        BinaryIo.writeTransform(buffer, offset, transform);
        offset += 24;
        BinaryIo.writeColor(buffer, offset, background);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, usageFlags);
        offset += 4;

        // When there is no image, all four DIB ints stay zero, and the source size is still
        // written after them.
        int imageOffset = 0;
        int imageHeaderSize = 0;
        int imagePixelsOffset = 0;
        int imagePixelSize = 0;
        if (image != null) {
            // 108 is the 100 fixed data bytes plus the 8 bytes before the data, where the DIB
            // copied at the end begins; a 40-byte header puts the pixels at 148.
            imageOffset = 108;
            imageHeaderSize = image.getDibHeaderSize();
            imagePixelsOffset = imageOffset + imageHeaderSize;
            imagePixelSize = image.getPixelDataSize();
        }

        BinaryIo.writeInt(buffer, offset, imageOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imageHeaderSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imagePixelsOffset);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, imagePixelSize);
        offset += 4;
        BinaryIo.writeDimension(buffer, offset, srcBounds.getSize());
        offset += 8;

        if (image != null) {
            offset = image.copyDibTo(buffer, offset);
        }

        return offset;
    }

    @Override
    public void render(Graphics2 g, Metafile2 metafile, int index) throws FormatException {
        // The transform field is used only to find the bounding box of the transformed source
        // area; the cached transform itself holds just a scale and a translation.
        if (cachedTransform == null) {
            Rectangle srcRect = new Rectangle(srcBounds);
            Rectangle imageShape = transform.createTransformedShape(srcRect).getBounds();

            // Scale and move the transformed source area onto the destination bounds
            double scaleX = destBounds.getWidth() / imageShape.width;
            double scaleY = destBounds.getHeight() / imageShape.height;
            // The result maps imageShape onto destBounds: with an identity transform, srcBounds
            // (0, 0, 100, 50) and destBounds (10, 20, 200, 100), both scales are 2 and the
            // translation is (10, 20).
            cachedTransform = new AffineTransform(
                    scaleX,
                    0.0,
                    0.0,
                    scaleY,
                    destBounds.x - imageShape.x * scaleX,
                    destBounds.y - imageShape.y * scaleY);
        }

        // Requires image to be set, as read or the convenience constructor does; the draw call
        // sits between addStep and restoreState(-1).
        g.addStep(new RenderStep(this));
        g.drawImage(image.getImage(), cachedTransform);
        g.restoreState(-1);
    }

    private static void checkRange(byte[] buffer, long start, int size) throws IOException {
        if (start < 0 || size < 0 || start + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    private void normalizeAlpha() {
        // Only an image without alpha whose usage is FILL_SOLID is copied; an image that already
        // has alpha, or any other usage, is kept as decoded.
        if (image.getImage().getColorModel().hasAlpha() == false && usage == FILL_SOLID) {
            // Copy the bitmap into an ARGB image
            image.setImage(copyImage(image.getImage()));
        }
    }

    private boolean isGrayscale(BufferedImage img) {
        int[] rawData = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        for (int pixel : rawData) {
            int alpha = (pixel >> 24) & 0xff;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            if (alpha != r || alpha != g || alpha != b) {
                return false;
            }
        }
        return true;
    }

    private void forceOpaque(BufferedImage img) {
        int[] rawData = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < rawData.length; i++) {
            int pixel = rawData[i];
            int alpha = (pixel >> 24) & 0xff;
            if (alpha > 0) {
                rawData[i] = pixel | 255 << 24;
            }
        }
    }

    /**
     * Both rasters must be backed by DataBufferInt, or the casts throw ClassCastException; the
     * ints are copied unchanged, so the top byte of each source pixel becomes its alpha in the
     * copy.
     */
    private BufferedImage copyImage(BufferedImage original) {
        BufferedImage copy = new BufferedImage(original.getWidth(),
                original.getHeight(), BufferedImage.TYPE_INT_ARGB);

        int[] originalPixels =
                ((DataBufferInt) original.getRaster().getDataBuffer()).getData();

        int[] copyPixels =
                ((DataBufferInt) copy.getRaster().getDataBuffer()).getData();

        System.arraycopy(originalPixels, 0, copyPixels, 0, originalPixels.length);
        return copy;
    }

    public byte getBlendMode() {
        return blendMode;
    }
    
    public byte getUsage() {
        return usage;
    }
}
