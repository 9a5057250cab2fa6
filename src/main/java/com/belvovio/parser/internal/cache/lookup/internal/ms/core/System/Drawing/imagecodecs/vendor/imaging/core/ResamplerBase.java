/*
 * Base for image row processors that resize from a source size to a target size. It stores both
 * sizes, the target/source ratios and their reciprocals. The static factory picks a concrete
 * resampler from an integer resize type. Subclasses implement processRows. The shared
 * getSourceRegion turns a rectangle into whole-pixel edges using these ratios.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageRowProcessor;

abstract class ResamplerBase extends FilterBase implements ImageRowProcessor {
    /**
     * Target size divided by source size, for example 50 / 100 = 0.5.
     */
    private final double scaleX;

    private final double scaleY;

    /**
     * Reciprocal of scaleX, for example 2.0 when scaleX is 0.5; used to map pixel centres back.
     */
    private final double inverseScaleX;

    private final double inverseScaleY;

    private final int sourceWidth;

    private final int sourceHeight;

    private final int targetWidth;

    private final int targetHeight;

    private final ImageRowProcessor sampler;

    protected ResamplerBase(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageRowProcessor sampler) {
        this.sampler = sampler;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // The cast to double avoids integer division, which would give 0 for any shrink.
        this.scaleX = (double) targetWidth / sourceWidth;
        this.scaleY = (double) targetHeight / sourceHeight;
        this.inverseScaleX = 1 / this.scaleX;
        this.inverseScaleY = 1 / this.scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public ImageRowProcessor getSampler() {
        return this.sampler;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getTargetWidth() {
        return this.targetWidth;
    }

    public int getTargetHeight() {
        return this.targetHeight;
    }

    /**
     * Types 1 to 5 share one tile processor, which receives the type itself. Type 6 selects
     * Lanczos and 7 selects box. Any other value throws.
     */
    public static ResamplerBase create(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageRowProcessor sampler) {
        ResamplerBase resampler;
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resampler = new ResizeTileProcessor(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight,
                        sampler);
                break;
            case 6:
                resampler = new LanczosResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sampler);
                break;
            case 7:
                resampler = new BoxResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sampler);
                break;
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        return resampler;
    }

    public abstract void processRows(Rectangle2 srcRect, int[] data, Point2 shift, Point2 dstBounds);

    // Scales the rectangle by the resize factors and adjusts its edges to whole pixels.
    @Override
    public Rectangle2 getSourceRegion(Rectangle2 targetRect) {
        // Edges are multiplied by scaleX and rounded half up by adding 0.5 before truncation.
        int right = (int) ((double) targetRect.getRight() * this.scaleX + 0.5);
        int left = (int) ((double) targetRect.getLeft() * this.scaleX + 0.5);
        // Moves left forward when the centre of pixel left, mapped back, falls before the
        // rectangle's left edge.
        if ((int) (((double) left + 0.5) * this.inverseScaleX) < targetRect.getLeft()) {
            ++left;
        }

        // Moves left back when the previous pixel's centre still maps onto the left edge. Example:
        // scaleX 2 and left 3 give 6; 6.5 * 0.5 gives 3, not under 3; 5.5 * 0.5 gives 2, not 3, so
        // left stays 6.
        if (left > 0 && (int) (((double) left - 0.5) * this.inverseScaleX) == targetRect.getLeft()) {
            --left;
        }

        // Drops the last pixel when its centre maps back at or past the right edge.
        if ((int) (((double) right - 0.5) * this.inverseScaleX) >= targetRect.getRight()) {
            --right;
        }

        // Extends right while under targetWidth if the next centre still maps before the right
        // edge. With scaleX 2 and right 5: 10.5 * 0.5 gives 5, not under 5, so right stays 10.
        if (right < this.targetWidth && (int) (((double) right + 0.5) * this.inverseScaleX) < targetRect.getRight()) {
            ++right;
        }

        // Same rounding and four adjustments as the horizontal edges, using scaleY and
        // targetHeight.
        int bottom = (int) ((double) targetRect.getBottom() * this.scaleY + 0.5);
        int top = (int) ((double) targetRect.getTop() * this.scaleY + 0.5);
        if ((int) (((double) top + 0.5) * this.inverseScaleY) < targetRect.getTop()) {
            ++top;
        }

        if (top > 0 && (int) (((double) top - 0.5) * this.inverseScaleY) == targetRect.getTop()) {
            --top;
        }

        if ((int) (((double) bottom - 0.5) * this.inverseScaleY) >= targetRect.getBottom()) {
            --bottom;
        }

        if (bottom < this.targetHeight && (int) (((double) bottom + 0.5) * this.inverseScaleY) < targetRect.getBottom()) {
            ++bottom;
        }

        // Width and height come from the adjusted edges; the example above yields left 6 and width
        // 4.
        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
