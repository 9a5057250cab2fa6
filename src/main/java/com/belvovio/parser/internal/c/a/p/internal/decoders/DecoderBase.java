/*
 * Shared base for the decoders: it keeps the source bitmap data, checks it against the destination
 * image and sends the work to one of two subclass writers. A subclass supplies writeRaster for a
 * direct copy and writeImage for a converting copy, and reads source pixels through getRawBytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.readers.RasterReader;

public abstract class DecoderBase extends RasterDecoderBase implements RasterReader {

    protected BitmapData2 bitmapData;

    public DecoderBase(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat);
        this.bitmapData = imageData;
    }

    // Writes straight into the raster when the formats match, otherwise pixel by pixel through the image.
    @Override
    public void decode() {

        // Validation runs before anything is written, so an oversized region or a rejected format
        // throws while the image is still untouched.
        checkFormat(this.bitmapData);

        // When the flag is clear and the formats differ, nothing is written at all, so writeImage
        // is reached only when the flag is set and the formats differ.
        if (!this.needsConversion()) {
            return;
        }

        if (this.getNativeFormat() == this.getTargetFormat()) {
            this.writeRaster();
        } else {
            this.writeImage();
        }
    }

    protected abstract void writeRaster();

    protected abstract void writeImage();

    protected byte[] getRawBytes() {
        // The pixel buffer's backing array must be a byte array, otherwise this cast throws
        // ClassCastException.
        return (byte[]) this.bitmapData.getPixelData().getBuffer().getData();
    }

    private void checkFormat(BitmapData2 bitmapData) {
        if (hasFlag(this.getFlags())) {
            // && binds tighter than ||, so a too-wide region is allowed when the image's pixel
            // format is 197634, while a too-tall region throws whenever the flag is set.
            if (bitmapData.getWidth() > imageBase.getWidth() && imageBase.getPixelFormat() != 197634 || bitmapData.getHeight() > imageBase.getHeight()) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ImageException();
            }
        }
        if (this.getTargetFormat() == 1052676 && this.getNativeFormat() != this.getTargetFormat() && hasFlag(this.getFlags())) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("Parameter 'format' is not valid");
        }
    }

    private boolean needsConversion() {
        return hasFlag(getFlags()) || this.getNativeFormat() == this.getTargetFormat();
    }
}
