/*
 * Shared writers for formats with one 16-bit sample per pixel. writeRaster copies each sample
 * unchanged into one buffer element. writeImage passes each sample to convertSample, which
 * subclasses implement to produce the packed ARGB color that setRGB writes.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
abstract class SixteenBitDecoderBase extends DecoderBase {

    protected SixteenBitDecoderBase(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    // Samples are little-endian 16-bit values.
    @Override
    protected void writeRaster() {
        DataBuffer db = this.getDataBuffer();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int val;
        int p = this.getStartIndex();
        final int stride = this.getRowStride();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                val = data[ind++] & 0xFF;
                // Bytes 0xCD, 0xAB give 0xABCD.
                val |= (data[ind++] & 0xFF) << 8;
                db.setElem(p++, val);

            }
            ind += this.rowPadding;
            // Besides the width elements already written, the destination index jumps by the row
            // stride before the next row starts.
            p += stride;
        }
    }

    @Override
    protected void writeImage() {
        BufferedImage image = this.getBufferedImage();
        byte[] data = this.getRawBytes();
        int ind = 0;
        int val;

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                val = data[ind++] & 0xFF;
                val |= (data[ind++] & 0xFF) << 8;
                image.setRGB(this.x + x, this.y + y, this.convertSample(val));
            }
            ind += this.rowPadding;
        }
    }

    /**
     * Receives a value from 0 to 65535 and must return the full ARGB int, alpha included, because
     * setRGB uses it as is.
     */
    protected abstract int convertSample(int srcValue);
}
