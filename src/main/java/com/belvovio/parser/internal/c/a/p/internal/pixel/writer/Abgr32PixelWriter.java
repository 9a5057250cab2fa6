/*
 * Converts a rectangular region of a byte raster whose pixels are stored as A, B, G, R bytes into
 * B, G, R, A byte order in a caller-supplied array. The region origin is offsetX and multiScan,
 * its size in pixels is options by DxfValueList, and each output row is followed by
 * macroBlockEncoder extra bytes. Only the raw byte path is overridden here; the per-pixel ARGB
 * path and writePixel are inherited unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.pixelio.PixelPacking.PixelPacker;

import java.awt.image.DataBufferByte;

public class Abgr32PixelWriter extends Argb32PixelWriter {

    public Abgr32PixelWriter(Bitmap3 image, BrowsingContext ctx) {
        super(image, ctx);
    }

    @Override
    protected void fillPixels(byte[] dest) {
        final byte[] src = ((DataBufferByte) getDataBuffer()).getData();
        // When the region covers the whole image, all pixels are converted as one contiguous run.
        if (this.offsetX == 0 &&
                this.multiScan == 0 &&
                this.options == getImage().getWidth() &&
                this.DxfValueList == getImage().getHeight()) {

            swapChannels(src, dest, 0, 0, this.options * this.DxfValueList);
        } else {
            final int scanWidth = getImage().getWidth() * 4;
            final int scanLength = this.options * 4;
            // Source rows are image width times 4 bytes apart, so the start byte is the pixel
            // offset plus whole rows skipped. For example, offsetX 2, multiScan 3 and width 10
            // give 8 + 3 * 40 = 128.
            int srcIndex = this.offsetX * 4 + this.multiScan * scanWidth;
            int destIndex = 0;
            for (int i = 0; i < this.DxfValueList; i++) {
                swapChannels(src, dest, srcIndex, destIndex, this.options);
                srcIndex += scanWidth;
                destIndex += this.macroBlockEncoder + scanLength;
            }
        }
    }

    /**
     * length counts pixels, not bytes, and each pixel advances both indices by 4.
     */
    private void swapChannels(byte[] src, byte[] dest, int startIndex, int destIndex, int length) {
        int srcIndex = startIndex;
        for (int i = 0; i < length; i++) {
            // [A B G R] -> [B G R A]
            dest[destIndex] = src[srcIndex + 1]; // B
            dest[destIndex + 1] = src[srcIndex + 2]; // G
            dest[destIndex + 2] = src[srcIndex + 3]; // R
            dest[destIndex + 3] = src[srcIndex]; // A
            srcIndex += 4;
            destIndex += 4;
        }
    }

    @Override
    protected PixelPacker createSampleWriter() {
        // Always throws ArgumentException2 instead of returning a packer.
        throw new ArgumentException2("This method must not be called!");
    }
}
