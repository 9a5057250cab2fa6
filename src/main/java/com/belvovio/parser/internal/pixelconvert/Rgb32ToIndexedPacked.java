/*
 * Each four-byte source pixel is read as blue, green, red and alpha, rebuilt into an ARGB int, and
 * mapped to a palette index that is packed into the byte muByte. The palette, maxValue,
 * paletteOffset, bitShift and resetShift come from IndexedPixelConverter; convertRow receives the
 * first shift from its caller, and each row writes out its last partial byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * RGB32 to indexed packed converter.
 * Converts 4 bytes per pixel (RGB32) to indexed color with a smaller number of bits per pixel.
 * Uses a palette to look up indexed color values and packs them into the output buffer.
 */
public class Rgb32ToIndexedPacked extends IndexedPixelConverter {

    /**
     * Partial output byte shared between the pixels of a row; it is zeroed after every write.
     */
    private byte muByte;

    public Rgb32ToIndexedPacked(
            int srcBpp, int srcStride,
            int destBpp, 
            ByteBuffer2 srcPixels, Rectangle2 sourceImageRectangle,
            ByteBuffer2 destPixels,
            int destStride, final IndexedPalette plte, final int maxValue) {
        super(srcBpp, srcStride, destBpp, srcPixels, sourceImageRectangle.copy(), destPixels,
                destStride, plte, maxValue);
    }

    @Override
    protected void convertRow(byte[] srcPixels, int srcIndex, int srcRowBytes, int width, int height,
                               byte[] destPixels, int destIndex, int destRowBytes, int initialShift) {
        for (int row = 0; row < height; row++) {
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int k = destRowStart;
            int shift = initialShift;
            for (int i = 0; i < width; i++) {
                // The source step is the inherited sourcePixelBytes, and only the first four bytes
                // of each step are read.
                int offset = i * this.sourcePixelBytes + srcRowStart;
                byte b = srcPixels[offset++];
                byte g = srcPixels[offset++];
                byte r = srcPixels[offset++];
                byte a = srcPixels[offset];

                // Source alpha is kept in bits 24..31 of the key, so a pixel that differs only in
                // alpha is looked up as a different colour.
                int argb = (b & 0xFF) | ((g & 0xFF) << 8) | ((r & 0xFF) << 16) | ((a & 0xFF) << 24);
                int index = this.palette.indexOf(argb); // get indexed value from palette
                // Misses (a negative index) and indices above maxValue are replaced by
                // paletteOffset instead of stopping the conversion.
                if (index < 0 || index > this.maxValue) {
                    index = paletteOffset;
                }

                // The shifted index is cut to 8 bits; for example, if bitShift is 2 and shift
                // starts at 6, four pixels fill a byte at shifts 6, 4, 2 and 0, and the fourth
                // pushes shift to −2, which triggers the write.
                this.muByte |= ((byte) (index << shift));
                shift -= bitShift;
                // The row's last pixel forces a write even when the byte is not full, and shift is
                // reset to resetShift for the next byte.
                if (shift < 0 || i + 1 == width) {
                    shift = this.resetShift;
                    // pack remaining bits
                    destPixels[k++] = this.muByte;
                    this.muByte = 0;
                }
            }
        }
    }
}
