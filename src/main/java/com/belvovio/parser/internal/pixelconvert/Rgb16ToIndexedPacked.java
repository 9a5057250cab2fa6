/*
 * For each row, every 5-5-5 pixel is expanded to an opaque ARGB int, looked up in the inherited
 * palette, and its index is OR-ed into muByte at the current bit shift, with full bytes written
 * out to the destination. Shift step, reset value, paletteOffset and maxValue come from
 * IndexedPixelConverter, and muByte carries partial bits from one pixel to the next within a row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * RGB16 to indexed packed converter.
 * Converts 2 bytes per pixel (RGB555) to indexed color with a smaller number of bits per pixel.
 * Uses a palette to look up indexed color values and packs them into the output buffer.
 */
public class Rgb16ToIndexedPacked extends IndexedPixelConverter {

    /**
     * Output byte being assembled; it is cleared after every write, and since every row with at
     * least one pixel ends with a write, it is zero at each row start.
     */
    private byte muByte;

    public Rgb16ToIndexedPacked(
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
                int offset = i * this.sourcePixelBytes;
                // The pixel is read low byte first, and each 5-bit field is then scaled to 0..255
                // with rounding.
                int pixel = (srcPixels[srcRowStart + offset] & 0xff) | ((srcPixels[srcRowStart + offset + 1] & 0xff) << 8);

                byte b = (byte) Math.floor(255.0*((pixel & 0x1F) >> 0)/(0x1F) + 0.5);
                byte g = (byte) Math.floor(255.0*((pixel & 0x3E0) >> 5)/(0x1F) + 0.5);
                byte r = (byte) Math.floor(255.0*((pixel & 0x7C00) >> 10)/(0x1F) + 0.5);

                // The lookup key always carries alpha 0xFF, with blue in the low byte and red in
                // bits 16..23.
                int argb = (b & 0xFF) | ((g & 0xFF) << 8) | ((r & 0xFF) << 16) | ((0xFF) << 24);
                int index = this.palette.indexOf(argb); // get indexed value from palette
                // Colours that are not found, or are found beyond maxValue, fall back to
                // paletteOffset.
                if (index < 0 || index > this.maxValue) {
                    index = paletteOffset;
                }

                // Places the index at the current shift, and the byte cast keeps only bits that
                // land in 0..7; for example, if shift starts at 4 and bitShift is 4, index 3 then
                // index 5 give 0x30 then 0x35, and the second pixel drives shift below zero,
                // writing 0x35.
                this.muByte |= ((byte) (index << shift));
                shift -= bitShift;
                // A row's last pixel also forces a write, so a partial byte goes out with its
                // unused low bits zero and the next row starts on a fresh byte; shift restarts at
                // resetShift, not initialShift.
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
