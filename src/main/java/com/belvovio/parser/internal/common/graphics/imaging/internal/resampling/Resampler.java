/*
 * Shared base for resamplers that take source pixels in strips through process and push resized
 * pixels, in target coordinates, to a downstream loader. The constructor fixes the source and
 * target sizes and derives scale factors and their inverses from them. Subclasses read these
 * through the getters and take buffers from the memory scope. create picks the subclass from an
 * integer resize type. alignToPixels turns an incoming source rectangle into the target pixel
 * range that the subclasses fill from it.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.common.graphics.imaging.internal.utilities.TypeUtils;

public abstract class Resampler extends DisposableObject implements IPartialArgb32PixelLoader {
    private final double inverseScaleX;
    private final double inverseScaleY;
    private final double scaleX;
    private final double scaleY;
    private final int targetWidth;
    private final int targetHeight;
    private final int sourceWidth;
    private final int sourceHeight;
    /**
     * Downstream receiver of the target-space pixels.
     */
    private final IPartialArgb32PixelLoader loader;
    private final MemoryScope context;

    protected Resampler(
            int sourceWidth,
            int sourceHeight,
            int targetWidth,
            int targetHeight,
            IPartialArgb32PixelLoader loader,
            MemoryScope context) {
        this.loader = loader;
        this.context = context;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // Scale is target over source, so resizing 100 source pixels to 50 gives scale 0.5 and
        // inverse scale 2; the inverse maps a target position back into the source.
        this.scaleX = (double) targetWidth / (double) sourceWidth;
        this.scaleY = (double) targetHeight / (double) sourceHeight;
        this.inverseScaleX = 1 / scaleX;
        this.inverseScaleY = 1 / scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public IPartialArgb32PixelLoader getLoader() {
        return this.loader;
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

    protected final MemoryScope getContext() {
        return this.context;
    }

    public static Resampler create(
            int resizeType,
            int sourceWidth,
            int sourceHeight,
            int targetWidth,
            int targetHeight,
            IPartialArgb32PixelLoader loader,
            MemoryScope context) {
        // Types 1 to 5 crop without scaling, and 6 to 16 choose the other subclasses; only 11 to
        // 16 pass the type itself on, to KernelResampler. Any other value throws.
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new AnchoredResampler(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 6:
                return new NullHandler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 7:
                return new BlockResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 8:
                return new BilinearResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 9:
                return new CubicResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 10:
                return new AreaResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new KernelResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, resizeType, context);
        }

        throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
    }

    @Override
    public abstract void process(
            Rectangle pixelsRectangle,
            int[] pixels,
            Point start,
            Point end);

    // Maps a source rectangle to the range of target pixels whose centres fall inside it.
    protected final Rectangle alignToPixels(Rectangle targetRectangle) {
        // Each edge is first estimated by rounding, then moved by at most one step in each
        // direction so that it passes the truncated centre test. With source width 100, target 40
        // (inverse 2.5) and a strip spanning columns 11 to 21, left rounds from 4.9 to 5 and then
        // drops to 4 because pixel 4's centre, 11.25, truncates to 11. Right rounds from 8.9 to 9
        // and then drops to 8 because pixel 8's centre, 21.25, reaches 21. Target columns 4 to 7
        // result.
        int right = TypeUtils.roundToInt(0.5 + targetRectangle.getRight() * this.scaleX);
        int left = TypeUtils.roundToInt(0.5 + targetRectangle.getLeft() * this.scaleX);

        // Left moves on when its centre lies before the strip.
        if ((int) ((left + 0.5) * this.inverseScaleX) < targetRectangle.getLeft()) {
            left++;
        }

        // Left moves back when the pixel before it also has its centre in the strip's first
        // column.
        if (left > 0 && (int) ((left - 0.5) * this.inverseScaleX) == targetRectangle.getLeft()) {
            left--;
        }

        // Right drops when the last included pixel's centre is at or past the strip's end.
        if ((int) ((right - 0.5) * this.inverseScaleX) >= targetRectangle.getRight()) {
            right--;
        }

        // One more pixel is taken when the next centre still lies inside the strip, but never
        // beyond the target width.
        if (right < this.targetWidth && (int) ((right + 0.5) * this.inverseScaleX) < targetRectangle.getRight()) {
            right++;
        }

        // Rows go through the same four corrections, using the vertical scale.
        int bottom = TypeUtils.roundToInt(0.5 + targetRectangle.getBottom() * this.scaleY);
        int top = TypeUtils.roundToInt(0.5 + targetRectangle.getTop() * this.scaleY);

        if ((int) ((top + 0.5) * this.inverseScaleY) < targetRectangle.getTop()) {
            top++;
        }

        if (top > 0 && (int) ((top - 0.5) * this.inverseScaleY) == targetRectangle.getTop()) {
            top--;
        }

        if ((int) ((bottom - 0.5) * this.inverseScaleY) >= targetRectangle.getBottom()) {
            bottom--;
        }

        if (bottom < this.targetHeight && (int) ((bottom + 0.5) * this.inverseScaleY) < targetRectangle.getBottom()) {
            bottom++;
        }

        return new Rectangle(left, top, right - left, bottom - top);
    }
}
