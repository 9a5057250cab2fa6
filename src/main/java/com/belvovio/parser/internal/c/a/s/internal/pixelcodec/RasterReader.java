/*
 * Base for readers that copy a locked bitmap's pixels into a region of a BufferedImage. process
 * first checks the options against the image, then gives up silently unless the format is indexed
 * or the source and target formats match. Matching formats go to the subclass's readPixels for a
 * direct copy. Otherwise renderPixels walks every pixel, reads a sample, maps it to an ARGB colour
 * through the subclass's mapColor, and stores it through the image's ColorModel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.AccessViolationException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BaseImage;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelBuffer;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class RasterReader extends BaseImage implements RasterProcessor {

    /**
     * Supplies the raw pixel buffer and the width and height that validateFormat checks.
     */
    protected LockedBitmap options;

    protected RasterReader(Bitmap2 image, ImageRegion region, LockedBitmap options) {
        super(image, region);
        this.options = options;
    }

    @Override
    public void process() {
        // Runs before canProcess, so invalid options throw even when nothing would be processed.
        validateFormat(options);

        if (!canProcess()) {
            return;
        }

        if (getSourceFormat() == getTargetFormat()) {
            readPixels();
        } else {
            renderPixels();
        }
    }

    protected abstract void readPixels();

    protected void renderPixels() {

        final BufferedImage image = getImage();
        final WritableRaster raster = getRaster();
        final ColorModel colorModel = image.getColorModel();
        // Allocated once and reused for every pixel's getDataElements call.
        final Object elements = allocateElements(raster);

        final PixelWalker walker = createWalker(getRawData());

        walker.forEachPixel(new PixelWalker.PixelVisitor() {
            @Override
            public void visit(int srcX, int srcY, int dstX, int dstY, PixelBuffer cursor) {
                int index = RasterReader.this.readSample(cursor);
                int color = mapColor(index);
                raster.setDataElements(dstX, dstY,
                        colorModel.getDataElements(color, elements));
            }
        });
    }

    /**
     * Reads one byte per pixel by default; subclasses may override this.
     */
    protected int readSample(PixelBuffer cursor) {
        return cursor.readByte();
    }

    protected abstract int mapColor(int index);

    protected byte[] getRawData() {
        // The cast throws ClassCastException if the buffer's data is not a byte array.
        return (byte[]) options.getPixels().getBuffer().getData();
    }

    private void validateFormat(LockedBitmap options) {
        if (isIndexed(getFormatIndex())) {
            // A width larger than the image is allowed only for pixel format 197634, while a
            // larger height is always rejected.
            if (options.getWidth() > imageInfo.getWidth()
                    && imageInfo.getPixelFormat() != 197634) {
                throw new AccessViolationException();
            }
            if (options.getHeight() > imageInfo.getHeight()) {
                throw new AccessViolationException();
            }
        }
        // For indexed images, converting to target format 1052676 from a different source format
        // is rejected.
        if (getTargetFormat() == 1052676
                && getSourceFormat() != getTargetFormat()
                && isIndexed(getFormatIndex())) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
    }

    private boolean canProcess() {
        return isIndexed(getFormatIndex())
                || getSourceFormat() == getTargetFormat();
    }
}
