package com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageRowProcessor;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntRowCodec;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Decodes images with optional resampling and resizes pixel arrays.
 */
class DecodeStrategy {

    /**
     * The kernel radius
     */
    private static final int KERNEL_RADIUS = 3;

    /**
     * The kernel weights
     */
    private static final double[][] KERNEL_WEIGHTS = new double[(KERNEL_RADIUS * 2) + 1][(KERNEL_RADIUS * 2) + 1];

    static {
        for (int x = -KERNEL_RADIUS; x <= KERNEL_RADIUS; x++) {
            for (int y = -KERNEL_RADIUS; y <= KERNEL_RADIUS; y++) {
                double modX = 1;
                if (x != 0) {
                    // Math.PI is never exactly pi, so sin(x*PI) at an integer x is a tiny nonzero
                    // value rather than 0. Every off-centre weight is therefore close to zero, and
                    // the centre weight of 1 dominates.
                    modX = KERNEL_RADIUS * MathUtil.sin(x * Math.PI) * MathUtil.sin(x * Math.PI / 3.0) / (Math.PI * Math.PI * x * x);
                }

                double modY = 1;
                if (y != 0) {
                    modY = KERNEL_RADIUS * MathUtil.sin(y * Math.PI) * MathUtil.sin(y * Math.PI / 3.0) / (Math.PI * Math.PI * y * y);
                }

                // The weights are separable: each entry is the product of its column and row
                // factors, indexed with an offset of radius 3, from 0 to 6.
                KERNEL_WEIGHTS[x + KERNEL_RADIUS][y + KERNEL_RADIUS] = modX * modY;
            }
        }
    }

    /**
     * Performs the actual decode
     *
     * @param decodeContext   The decode context.
     * @param scaledWidth     The width to scale the image to during decoding.
     * @param scaledHeight    The height to scale the image to during decoding.
     * @param resizeType      Type of the resize; 0 skips resampling.
     */
    public static void decodeInto(DecodeContext decodeContext, int scaledWidth, int scaledHeight, int resizeType) {
        // The codec is created before the try block, so the finally block releases it even if the
        // resampler fails.
        IntRowCodec codec = decodeContext.createRowCodec(scaledWidth, scaledHeight);

        try {
            // With resizeType 0, no resampler runs and the codec is only flushed.
            if (resizeType != 0) {
                RowCodecProcessor transform = new RowCodecProcessor(codec);

                ResamplerBase resampler = ResamplerBase.createResampler(resizeType, decodeContext.getWidth(), decodeContext.getHeight(), scaledWidth, scaledHeight, transform);

                decodeContext.applyResampler(decodeContext.getImage().getParent(), resampler);
            }

            // The flush comes before dispose in the finally block, so buffered rows are written
            // out.
            codec.flush();
        } finally {
            if (codec != null) {
                codec.dispose();
            }
        }
    }

    /**
     * Resize image pixels.
     *
     * @param pixels     The pixels.
     * @param width      The width.
     * @param height     The height.
     * @param newWidth   The new width.
     * @param newHeight  The new height.
     * @param resizeType Type of the resize.
     * @return Resized pixels.
     */
    public static int[] resize(int[] pixels, int width, int height, int newWidth, int newHeight, int resizeType) {
        int[] result;
        switch (resizeType) {
            case 0:
                // Type 0 returns a new array of the target size and ignores pixels.
                result = IntArrays.create(newWidth * newHeight);

                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                result = copyRegion(pixels, width, height, newWidth, newHeight, resizeType);

                break;
            case 6:
                result = resizeLanczos(pixels, width, height, newWidth, newHeight);

                break;
            case 7:
                result = resizeNearest(pixels, width, height, newWidth, newHeight);

                break;
            default:
                // Any type outside 0 to 7 is rejected.
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        return result;
    }

    /**
     * Copies the region.
     * Without any scaling
     *
     * @param pixels     The pixels.
     * @param width      The width.
     * @param height     The height.
     * @param newWidth   The new width.
     * @param newHeight  The new height.
     * @param resizeType Type of the resize.
     * @return Resized pixels.
     */
    private static int[] copyRegion(int[] pixels, int width, int height, int newWidth, int newHeight, int resizeType) {
        // Only the overlap of the two sizes is copied, so the copy shrinks or pads without
        // scaling. Pixels outside it stay as IntArrays.create leaves them.
        int regionWidth = MathUtil.min(width, newWidth);
        int regionHeight = MathUtil.min(height, newHeight);

        int sourceXOffset;
        int sourceYOffset;
        int targetXOffset;
        int targetYOffset;

        switch (resizeType) {
            // Type 1 anchors the copy at the top-left corner.
            case 1:
                sourceXOffset = 0;
                sourceYOffset = 0;
                targetXOffset = 0;
                targetYOffset = 0;

                break;
            // Type 2 anchors the copy at the top-right corner.
            case 2:
                sourceXOffset = width - regionWidth;
                sourceYOffset = 0;
                targetXOffset = newWidth - regionWidth;
                targetYOffset = 0;

                break;
            // Type 3 anchors the copy at the bottom-right corner.
            case 3:
                sourceXOffset = width - regionWidth;
                sourceYOffset = height - regionHeight;
                targetXOffset = newWidth - regionWidth;
                targetYOffset = newHeight - regionHeight;

                break;
            // Type 4 anchors the copy at the bottom-left corner.
            case 4:
                sourceXOffset = 0;
                sourceYOffset = height - regionHeight;
                targetXOffset = 0;
                targetYOffset = newHeight - regionHeight;

                break;
            case 5:
                // Type 5 centres the copy, and integer division rounds toward the top-left. For
                // example, width 5 into newWidth 2 gives sourceXOffset 1.
                sourceXOffset = (width - regionWidth) / 2;
                sourceYOffset = (height - regionHeight) / 2;
                targetXOffset = (newWidth - regionWidth) / 2;
                targetYOffset = (newHeight - regionHeight) / 2;

                break;
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        int[] result = IntArrays.create(newWidth * newHeight);

        for (int y = 0; y < regionHeight; y++) {
            for (int x = 0; x < regionWidth; x++) {
                result[targetXOffset + x + ((targetYOffset + y) * newWidth)] = pixels[sourceXOffset + x + ((sourceYOffset + y) * width)];
            }
        }

        return result;
    }

    /**
     * Resizes pixels with a Lanczos kernel.
     *
     * @param tempPixels     The temp pixels.
     * @param oldWidth       The old width.
     * @param oldHeight      The old height.
     * @param onceStageWidth  The once stage width.
     * @param onceStageHeight The once stage height.
     * @return newly created array with resized pixels
     */
    private static int[] resizeLanczos(int[] tempPixels, int oldWidth, int oldHeight, int onceStageWidth, int onceStageHeight) {
        if (tempPixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        // The length check guarantees that every in-bounds px and py maps into tempPixels.
        if (tempPixels.length != oldWidth * oldHeight) {
            throw new ArgumentOutOfRangeException2("pixels", "The pixels length should be equal to the width*height");
        }

        double scaleX = (double) onceStageWidth / oldWidth;
        double scaleY = (double) onceStageHeight / oldHeight;

        double inverseScaleX = 1 / scaleX;
        double inverseScaleY = 1 / scaleY;

        double[][] accumulatedAlpha = new double[onceStageHeight][onceStageWidth];
        double[][] accumulatedRed = new double[onceStageHeight][onceStageWidth];
        double[][] accumulatedGreen = new double[onceStageHeight][onceStageWidth];
        double[][] accumulatedBlue = new double[onceStageHeight][onceStageWidth];
        double[][] accumulatedWeight = new double[onceStageHeight][onceStageWidth];

        for (int tx = 0; tx < onceStageWidth; tx++) {
            for (int ty = 0; ty < onceStageHeight; ty++) {
                // The centre of the target pixel is mapped back to the source. For example,
                // scaling from 10 to 5 makes tx 0 map to (int)(2*0.5), which is 1.
                int scaledX = (int) (inverseScaleX * (tx + 0.5));
                int scaledY = (int) (inverseScaleY * (ty + 0.5));

                for (int x = -KERNEL_RADIUS; x <= KERNEL_RADIUS; x++) {
                    for (int y = -KERNEL_RADIUS; y <= KERNEL_RADIUS; y++) {
                        int px = scaledX + x;
                        int py = scaledY + y;

                        // Kernel taps that fall outside the image are skipped, so edge pixels are
                        // normalised by a smaller total weight.
                        if (px < 0 || px >= oldWidth || py < 0 || py >= oldHeight) {
                            continue;
                        }

                        double weight = KERNEL_WEIGHTS[x + KERNEL_RADIUS][y + KERNEL_RADIUS];
                        accumulatedWeight[ty][tx] += weight;

                        int color = tempPixels[px + (py * oldWidth)];

                        int alpha = (color >> 24) & 0xFF;
                        int red = (color >> 16) & 0xFF;
                        int green = (color >> 8) & 0xFF;
                        int blue = color & 0xFF;

                        accumulatedAlpha[ty][tx] += weight * alpha;
                        accumulatedRed[ty][tx] += weight * red;
                        accumulatedGreen[ty][tx] += weight * green;
                        accumulatedBlue[ty][tx] += weight * blue;
                    }
                }
            }
        }

        int[] result = IntArrays.create(onceStageWidth * onceStageHeight);
        for (int tx = 0; tx < onceStageWidth; tx++) {
            for (int ty = 0; ty < onceStageHeight; ty++) {
                // Each channel is divided by its own summed weight, so the result is a weighted
                // average, rounded by adding 0.5. If the weights sum to 0 the result is NaN, and
                // the int cast makes that 0.
                int newRed = (int) ((accumulatedRed[ty][tx] / accumulatedWeight[ty][tx]) + 0.5);
                int newGreen = (int) ((accumulatedGreen[ty][tx] / accumulatedWeight[ty][tx]) + 0.5);
                int newBlue = (int) ((accumulatedBlue[ty][tx] / accumulatedWeight[ty][tx]) + 0.5);
                int newAlpha = (int) ((accumulatedAlpha[ty][tx] / accumulatedWeight[ty][tx]) + 0.5);

                // The weighted sum can overshoot the 0 to 255 range, so each channel is clamped
                // before it is packed.
                if (newAlpha > 255) {
                    newAlpha = 255;
                }

                if (newAlpha < 0) {
                    newAlpha = 0;
                }

                if (newRed > 255) {
                    newRed = 255;
                }

                if (newGreen > 255) {
                    newGreen = 255;
                }

                if (newBlue > 255) {
                    newBlue = 255;
                }

                if (newRed < 0) {
                    newRed = 0;
                }

                if (newGreen < 0) {
                    newGreen = 0;
                }

                if (newBlue < 0) {
                    newBlue = 0;
                }

                int newColor = ColorConverter.toArgb(newAlpha, newRed, newGreen, newBlue);
                result[tx + (ty * onceStageWidth)] = ColorConverter.toPixel(newColor);
            }
        }

        return result;
    }

    /**
     * Resize pixels using nearest neighbor interpolation
     *
     * @param tempPixels     The temp pixels.
     * @param oldWidth       The old width.
     * @param oldHeight      The old height.
     * @param onceStageWidth  The once stage width.
     * @param onceStageHeight The once stage height.
     * @return newly create array with resized pixels
     */
    private static int[] resizeNearest(int[] tempPixels, int oldWidth, int oldHeight, int onceStageWidth, int onceStageHeight) {
        if (tempPixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        if (tempPixels.length != oldWidth * oldHeight) {
            throw new ArgumentOutOfRangeException2("pixels", "The pixels length should be equal to the width*height");
        }

        double scaleX = (double) onceStageWidth / oldWidth;
        double scaleY = (double) onceStageHeight / oldHeight;

        double inverseScaleX = 1 / scaleX;
        double inverseScaleY = 1 / scaleY;

        int[] result = IntArrays.create(onceStageWidth * onceStageHeight);
        for (int tx = 0; tx < onceStageWidth; tx++) {
            for (int ty = 0; ty < onceStageHeight; ty++) {
                // Mapping uses pixel centres, as in resizeLanczos, and the truncated index always
                // falls below oldWidth and oldHeight when the target sizes are positive.
                int scaledX = (int) (inverseScaleX * (tx + 0.5));
                int scaledY = (int) (inverseScaleY * (ty + 0.5));

                result[tx + (ty * onceStageWidth)] = tempPixels[scaledX + (scaledY * oldWidth)];
            }
        }

        return result;
    }

    /**
     * Passes processed rows to a row codec.
     */
    private static class RowCodecProcessor implements ImageRowProcessor {

        /**
         * The row codec.
         */
        private final IntRowCodec codec;

        /**
         * Initializes a new instance of the class.
         *
         * @param codec The row codec.
         */
        public RowCodecProcessor(IntRowCodec codec) {
            this.codec = codec;
        }

        /**
         * Processes the rectangle by specified processed rectangle and set of rows
         *
         * @param rectangle The rectangle to transform.
         * @param argb    An array of 32-bit ARGB pixels.
         * @param startRow  The first row of image to be processed.
         * @param endRow    The last row of image to be processed.
         */
        @Override
        public void processRows(Rectangle2 rectangle, int[] argb, Point2 startRow,
                                Point2 endRow) {
            // The rectangle is copied and the row points are unwrapped before they are handed to
            // the codec.
            codec.processPixels(argb, rectangle.copy(), startRow.getValue(), endRow.getValue());
        }
    }
}
