/*
 * Maps 16-bit little-endian pixels to palette indices and packs several indices into each output
 * byte, most significant bits first. initialize must run before packPixels, because it decides
 * whether pixels are decoded as 5-6-5 or 5-5-5. Each decoded color becomes an opaque 32-bit value,
 * is matched to the nearest palette entry, and is shifted into pendingByte until the byte is full
 * or the row ends.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.components.graphics.imaging.internal.types.TypeUtils;

class IndexedRgb16Converter extends IndexedPackerBase {
    /**
     * Set only in initialize, by an equality test against the 16-bit 565 format; every other
     * format takes the 555 path.
     */
    private boolean isRgb565 = false;
    /**
     * Collects the bits of the current output byte. It is cleared after every flush, and the last
     * pixel of each row forces a flush, so no bits carry from one row into the next.
     */
    private byte pendingByte;

    @Override
    protected void initialize() {
        super.initialize();
        // super.initialize runs first so the inherited state is set up before the format test.
        this.isRgb565 = PixelDataFormat.op_Equality(this.pixelFormat, PixelDataFormat.getRgb16Bpp565());
    }

    @Override
    protected void packPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int initialBitPos) {
        if (this.isRgb565) {
            convertRgb565ToIndexed(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, initialBitPos);
        } else {
            convertRgb555ToIndexed(src, srcOffset, srcStride, width, height, dst, dstOffset, dstStride, initialBitPos);
        }
    }

    private void convertRgb555ToIndexed(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int initialBitPos) {
        for (int y = 0; y < height; y++) {
            int srcRowPos = srcOffset + y * rowStride;
            int dstRowPos = dstOffset + y * dstStride;
            int bitPos = initialBitPos;

            for (int x = 0; x < width; x++) {
                // Pixel positions step by the inherited rowBytes field, and the low byte of each
                // pixel comes first.
                int srcPixelPos = srcRowPos + x * rowBytes;
                int rgb555 = (src[srcPixelPos] & 0xFF) | ((src[srcPixelPos + 1] & 0xFF) << 8);
                // 8.2258... is 255/31, which stretches a 5-bit component to 0..255; the added 0.5
                // rounds. Input 31 maps to 255.5 and 0 maps to 0.5 before clampToRange255.
                double red = 8.225806451612904 * ((rgb555 & 0x7C00) >>> 10) + 0.5;
                double green = 8.225806451612904 * ((rgb555 & 0x3E0) >>> 5) + 0.5;
                double blue = 8.225806451612904 * (rgb555 & 0x1F) + 0.5;
                int color = 255 << 24 | (TypeUtils.clampToRange255(red) << 16) | (TypeUtils.clampToRange255(green) << 8) | TypeUtils.clampToRange255(blue);
                // An index above mask cannot fit in bitsPerPixel bits, so it falls back to
                // colorIndexDefault.
                int index = this.palette.getNearestColorIndex(color);
                if (index > this.mask) index = colorIndexDefault;

                // The index lands at bitPos. For example, with bitsPerPixel 4 and a start position
                // of 4, the first pixel fills the high nibble, bitPos drops to 0 for the second
                // pixel, then drops to -4, which flushes the byte.
                this.pendingByte |= (byte) (index << bitPos);
                bitPos -= bitsPerPixel;

                // A row whose pixel count does not fill its last byte still emits that partly
                // filled byte, with the unused low bits left zero.
                if (bitPos < 0 || x + 1 == width) {
                    bitPos = startBitPosition;
                    dst[dstRowPos++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }

    private void convertRgb565ToIndexed(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int initialBitPos) {
        for (int y = 0; y < height; y++) {
            int srcRowPos = srcOffset + y * rowStride;
            int dstRowPos = dstOffset + y * dstStride;
            int bitPos = initialBitPos;

            for (int x = 0; x < width; x++) {
                int srcPixelPos = srcRowPos + x * rowBytes;
                int rgb565 = (src[srcPixelPos] & 0xFF) | ((src[srcPixelPos + 1] & 0xFF) << 8);
                double red = 8.225806451612904 * ((rgb565 & 0xF800) >>> 11) + 0.5;
                // Green has six bits here, so 4.0476... (255/63) scales 0..63 to 0..255.
                double green = 4.0476190476190474 * ((rgb565 & 0x7E0) >>> 5) + 0.5;
                double blue = 8.225806451612904 * (rgb565 & 0x1F) + 0.5;
                int color = 255 << 24 | (TypeUtils.clampToRange255(red) << 16) | (TypeUtils.clampToRange255(green) << 8) | TypeUtils.clampToRange255(blue);
                int index = this.palette.getNearestColorIndex(color);
                if (index > this.mask) index = colorIndexDefault;

                this.pendingByte |= (byte) (index << bitPos);
                bitPos -= bitsPerPixel;

                if (bitPos < 0 || x + 1 == width) {
                    bitPos = startBitPosition;
                    dst[dstRowPos++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
