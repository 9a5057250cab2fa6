package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/**
 * Packs the palette indices of the source pixels into destination bytes.
 */
public class IndexedBitPacker extends IndexedColorConverter {
    // Non-static class field
    private byte outputByte;

    /**
     * Converts a rectangular block of pixels using the provided bit offset.
     *
     * @param src Source byte buffer.
     * @param startIdx Starting source index.
     * @param ignored Not used by this converter.
     * @param width Pixels to process per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting destination index.
     * @param dstStride Destination row length.
     * @param firstShift Bit shift of the first index in each row.
     */
    @Override
    protected void convertLineShifted(byte[] src, int startIdx, int ignored,
                                      int width, int height, byte[] dst,
                                      int dstStartIdx, int dstStride, int firstShift) {
        for (int y = 0; y < height; y++) {
            int srcIdx = startIdx + y * sourceLineSize;
            int dstIdx = y * dstStride + dstStartIdx;
            // Each row restarts at firstShift, so a row never shares a destination byte with the
            // previous row.
            int shift = firstShift;
            int pixelIdx = srcIdx;
            for (int x = 0; x < width; x++) {
                int idx = pixelIdx;
                byte low = src[idx++];
                byte mid = src[idx++];
                // Reads three bytes as low, middle, high and forces alpha to 0xff, so the palette
                // lookup always sees an opaque color.
                int pixel = 0xff000000 | (src[idx] & 255) << 16 | (mid & 255) << 8 | low & 255;
                int paletteIdx = palette.getValue(pixel);
                // Indices that do not fit in the destination bit depth are replaced by
                // fallbackIndex instead of overflowing into neighbouring bits.
                if (paletteIdx > maxIndex)
                    paletteIdx = fallbackIndex;
                // outputByte is a field, so bits accumulate across calls until a byte is flushed.
                outputByte = (byte) (outputByte & 255 | (byte) (paletteIdx << shift) & 255);
                shift -= destBitsPerPixel;
                // Flushes when the byte is full or at the row end, so a short final byte is
                // written with its unused low bits zero.
                if (shift < 0 || x + 1 == width) {
                    shift = initialShift;
                    dst[dstIdx++] = outputByte;
                    outputByte = (byte) 0;
                }
                pixelIdx += sourceBytesPerPixel;
            }
        }
    }
}
