/*
 * Turns an ARGB surface into an 8-bit coverage mask for one side of a stroke and reports how far
 * the stroke reaches. The constructor picks a per-pixel test by location and builds a radial
 * kernel once. process then scans the surface. Each test call stamps the kernel into the mask
 * around that pixel and reports whether the pixel is visible. The visible pixels form a bounding
 * box, which is then widened by the kernel radius.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/** Image processor that builds the gray scale mask and output bounds of Inside and Outside stroke regions. */
public class StrokeProcessor implements PixelProcessor2 {
    /**
     * Held strongly, so it stays reachable for the processor's lifetime.
     */
    private PixelPredicate predicate;

    /**
     * Stroke radius in pixels. Fractional values are allowed and are rounded only when sizing the
     * kernel.
     */
    private final double radius;

    /**
     * Set to 0 by the only constructor, and only added under the square root in buildKernel.
     */
    private final double offset;

    /**
     * Square table of 2k+1 by 2k+1 weights, indexed [y + k][x + k], where k is the rounded radius.
     * Zero entries are skipped when blending.
     */
    private int[][] kernel;

    /**
     * One unsigned gray value per surface pixel, reallocated on each process call. An entry at 255
     * is never overwritten.
     */
    private byte[] mask;
    public final byte[] getMask() {
        return mask;
    }

    private Rectangle2 bounds = new Rectangle2();

    public final Rectangle2 getBounds() {
        return this.bounds.Clone();
    }

    /**
     * Stored as a copy, so later changes to the caller's rectangle cannot alter the row stride
     * that blendPixel reads.
     */
    public final void setBounds(Rectangle2 value) {
        this.bounds = value.Clone();
    }

    private Rectangle2 outputBounds = new Rectangle2();

    public final Rectangle2 getOutputBounds() {
        return this.outputBounds.Clone();
    }

    private void setOutputBounds(Rectangle2 value) {
        this.outputBounds = value.Clone();
    }

    /**
     * Location 0 selects the inverse-alpha outside test and 2 the alpha-weighted test. The kernel
     * depends only on radius.
     */
    public StrokeProcessor(double radius, short location) {
        this.radius = radius;
        this.offset = 0;
        switch (location) {
            case 0:
                this.predicate = new PixelPredicate() {
                    @Override
                    public boolean test(int[] valueSurface, final int value) {
                        return isOutsidePixel(valueSurface, value);
                    }
                };
                break;
            case 1:
                throw new ArgumentOutOfRangeException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.predicate = new PixelPredicate() {
                    @Override
                    public boolean test(int[] valueSurface, final int value) {
                        return isCenterPixel(valueSurface, value);
                    }
                };
                break;
        }

        buildKernel();
    }

    @Override
    public final void process(Rectangle2 argbImage, int[] surface, Point2 o1, Point2 o2) {
        PixelPredicate processor = this.predicate;

        // A minimum of 3 guarantees at least one row between the skipped first and last rows.
        if (argbImage.getWidth() < 3 || argbImage.getHeight() < 3) {
            throw new ArgumentOutOfRangeException2("Can not process bounds where width or height is less than 3");
        }

        // Bounds and a fresh mask must be set before scanning, because every predicate call runs
        // blendPixel, which reads the width and writes the mask.
        setBounds(argbImage);
        mask = new byte[surface.length];

        // Calculates width, height where surface pixels are not transparent.
        final int row0 = 1;
        final int row1 = argbImage.getHeight() - 1;
        // The scan starts at the second pixel of row 1 and stops before the last pixel of row
        // height-2. For a 4x4 image it covers indices 5 to 10, i.e. (1,1) to (3,1) and (0,2) to
        // (2,2).
        final int iterationStart = (row0 * argbImage.getWidth()) + 1;
        final int iterationEnd = (row1 * argbImage.getWidth()) - 1;

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int index = iterationStart; index < iterationEnd; index++) {
            if (processor.test(surface, index)) {
                final int y = index / argbImage.getWidth();
                final int x = index - (y * argbImage.getWidth());

                minX = Math.min(x, minX);
                maxX = Math.max(x, maxX);

                minY = Math.min(y, minY);
                maxY = Math.max(y, maxY);
            }
        }

        // Bounds of surface.
        Rectangle2 surfaceBounds = new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1);

        // For radius 2 this is 2, so a box (5,5,10,10) becomes (3,3,14,14).
        final int kernelRadius = TypeUtils.toInt(MathUtils.round(this.radius + 0.01d)); // To calculate (radius + 1)^2 area.
        final int iterations = kernelRadius * 2;
        setOutputBounds(new Rectangle2(
                surfaceBounds.getX() - kernelRadius,
                surfaceBounds.getY() - kernelRadius,
                surfaceBounds.getWidth() + iterations,
                surfaceBounds.getHeight() + iterations));
    }

    private void buildKernel() {
        final int kernelRadius = TypeUtils.toInt(MathUtils.round(this.radius + 0.01d)); // To calculate (radius + 1)^2 area.
        final int kernelSize = TypeUtils.toInt(MathUtils.round((double) (kernelRadius * 2) + 1));

        kernel = new int[kernelSize][];
        for (int index = 0; index < kernel.length; index++) {
            kernel[index] = new int[kernelSize];
        }

        // With radius 2 the threshold is 9. The centre gets 765, (1,0) gets 510, (2,0) gets 255,
        // (2,1) about 195 and the corner (2,2) about 44. Values above 255 are clamped later in
        // blendPixel.
        final double threshold = (this.radius + 1) * (this.radius + 1);
        for (int y = -kernelRadius; y <= kernelRadius; y++) {
            for (int x = -kernelRadius; x <= kernelRadius; x++) {
                if ((x * x) + (y * y) <= threshold) {
                    kernel[y + kernelRadius][x + kernelRadius] =
                            TypeUtils.toInt(255 * ((this.radius + 1) - MathUtils.sqrt((x * x) + (y * y) + this.offset)));
                }
            }
        }
    }

    /**
     * Blend current pixel with kernel using pixel opacity.
     *
     * @param index   The index.
     * @param opacity The opacity.
     */
    private void blendPixel(final int index, final byte opacity) {
        final int kernelRadius = TypeUtils.toInt(MathUtils.round(this.radius + 0.01d));
        for (int y = -kernelRadius; y <= kernelRadius; y++) {
            for (int x = -kernelRadius; x <= kernelRadius; x++) {
                // Offsets are applied on the flat array using the stored width, so only positions
                // outside the whole array are skipped.
                int pos = index + (y * getBounds().getWidth()) + x;

                // Check bounds.
                if (pos < 0 || pos >= getMask().length) {
                    continue;
                }

                int grayShade = kernel[y + kernelRadius][x + kernelRadius];
                if (grayShade == 0) {
                    continue;
                }

                byte currentGrayShade = getMask()[pos];
                if ((255 & currentGrayShade) < 255) // current grays shade not saturated
                {
                    // Blend current pixel with gray scale.
                    int grayShadeResult = grayShade - (255 - (255 & opacity));
                    grayShadeResult = grayShadeResult < 0 ? 0 : Math.min(grayShadeResult, 255);
                    if ((255 & currentGrayShade) != 0) // combine with the existing gray shade
                    {
                        grayShadeResult = MathUtils.scaleChannel(currentGrayShade & 0xFF, grayShadeResult);
                    }

                    getMask()[pos] = (byte) grayShadeResult;
                }
            }
        }
    }

    private boolean isCenterPixel(final int[] surface, final int index) {
        int alpha = (surface[index] >> 24) & 0xff;

        // Anti-alias pixel that part of stroke.
        // Transparent pixel can not belong to central stroke.
        if (alpha != 0) {
            blendPixel(index, (byte) alpha);
        }

        // True for any visible pixel, so the box covers the layer content rather than the stroke.
        return alpha > 0;
    }

    private boolean isOutsidePixel(final int[] surface, final int index) {
        int alpha = (surface[index] >> 24) & 0xff;

        // Anti-alias pixel that part of stroke.
        // Non Saturated pixel can not belong to central stroke.
        if (alpha < 255) {
            // Inverse alpha makes fully transparent pixels stamp at full strength and fully opaque
            // ones not at all.
            blendPixel(index, (byte) (255 - alpha));
        }

        return alpha > 0;
    }
    private interface PixelPredicate {
        boolean test(int[] original_Pixels, int original_Index);
    }
}
