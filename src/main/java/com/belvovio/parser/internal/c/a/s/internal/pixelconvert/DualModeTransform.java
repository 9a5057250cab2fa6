package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.streams2.PixelFormat2;

/**
 * Converter that switches between two conversion modes depending on the source format.
 */
public abstract class DualModeTransform extends ColorConverter {
    // Non-static class field
    private boolean isSecondaryEnabled = false;

    /**
     * Converts a rectangular block of pixels, using secondary mode when enabled.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Passed through to the selected conversion mode.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    @Override
    protected void convertLine(byte[] src, int startIdx, int ignored,
                               int width, int height, byte[] dst,
                               int dstStartIdx, int dstStride) {
        // The mode flag is read on every call, so it reflects the source format seen by the last
        // onInitialize; until then the primary mode is used.
        if (!isSecondaryEnabled) {
            convertPrimary(src, startIdx, ignored, width, height, dst, dstStartIdx, dstStride);
        } else {
            convertSecondary(src, startIdx, ignored, width, height, dst, dstStartIdx, dstStride);
        }
    }

    /**
     * Performs the primary conversion mode.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Additional offset passed through unchanged.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    protected abstract void convertPrimary(byte[] src, int startIdx, int ignored,
                                           int width, int height, byte[] dst,
                                           int dstStartIdx, int dstStride);

    /**
     * Performs the secondary conversion mode.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Additional offset passed through unchanged.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    protected abstract void convertSecondary(byte[] src, int startIdx, int ignored,
                                             int width, int height, byte[] dst,
                                             int dstStartIdx, int dstStride);

    /**
     * Enables secondary mode when the source format matches {@link PixelFormat2#getRgb16Bpp565()}.
     */
    @Override
    protected void onInitialize() {
        // Recomputed on each initialization, so reusing the converter with a different source
        // format switches the mode back as needed. Only RGB565 input selects the secondary mode;
        // every other format, including other 16-bit layouts, takes the primary one.
        isSecondaryEnabled = PixelFormat2.areEqual(sourceFormat, PixelFormat2.getRgb16Bpp565());
    }
}
