/*
 * Renders one raster operation from a metafile render state onto a target graphics context. Five
 * operation codes take direct paths: a black or white fill, a brush fill, an immediate return, or
 * a clipped image draw. Any other code copies the state's pen bitmap and the source bitmap into
 * int arrays. Pixel positions are mapped between source and destination through a
 * scale-and-translate matrix, sampled through blendPixel, composited with the existing pixel by
 * AlphaCompositor, and written back to the pen bitmap. resolveSurface returns either the reader's
 * bitmap or a copy of the pen bitmap.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.api.shared.ms.System.DataBuffer2;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.core.api.shared.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.AlphaCompositor;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.core.api.shared.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public abstract class PageRenderer extends RasterOperation {
    /**
     * Applies a 2×3 affine matrix whose linear part is m[0] to m[3] and whose translation is m[4]
     * and m[5], returning a new array on each call. For m = {2, 0, 0, 3, 10, 20}, the point (1, 1)
     * becomes (2 + 10, 3 + 20) = (12, 23). Callers in this class pass 0 for one coordinate and
     * read only the other component.
     */
    public static float[] transformPoint(float x, float y, float[] m) {
        float[] result = new float[2];
        result[0] = m[0] * x + m[1] * y + m[4];
        result[1] = m[2] * x + m[3] * y + m[5];
        return result;
    }

    /**
     * Wraps a copy of destRect in a Brush2 and applies the matrix composed by the render state. It
     * returns the bounds of the transformed shape measured against graphics; only the copy is
     * transformed, so the caller's rectangle is not changed.
     */
    public static RectangleF2 computeTransformedBounds(Rectangle2 destRect, WmfRenderState state, GraphicsContext graphics) {
        Brush2 tempBrush = new Brush2(destRect.copy());
        tempBrush.transform(state.composeMatrix());
        return tempBrush.getBounds(graphics);
    }

    // For a plain source copy, mixes the source pixel with its horizontal and vertical neighbours
    // when the destination is larger than the source.
    private static long blendPixel(long rop, WmfRenderState state, RectangleF2 bounds,
            int sw, int x, float[] invTransform, int index, int u, int v, int sh, int y, int[] sourcePixels) {
        // Without source pixels the sample is the constant with alpha 255 and zero colour
        // channels, so every operation sees an opaque black source.
        if (sourcePixels == null) {
            return 4278190080L;
        }

        // Pixels are widened to long and masked to 32 bits so that the alpha byte is not
        // sign-extended by the shifts below.
        long result = sourcePixels[index] & 4294967295L;

        // Only code 204 is interpolated; for every other code the raw source pixel is returned
        // unchanged.
        if (rop == 204L) {
            // Horizontal blending runs only when the destination box is wider than the source. The
            // destination x is mapped back to a fractional source column fx, and dx = |fx - u| is
            // the neighbour's weight. With fx = 4.25 and u = 4, the right neighbour gets 0.25 and
            // the current pixel 0.75, so red values 100 and 200 give 125.
            if (bounds.getWidth() > sw) {
                float fx = PageRenderer.transformPoint((float) x, 0.0f, invTransform)[0];
                long px = sourcePixels[index] & 4294967295L;
                float dx = MathHelper.abs(fx - (float) u);

                // The side of the neighbour follows the sign of fx - u; when fx equals u exactly,
                // no neighbour is mixed in.
                if (fx > (float) u) {
                    int neighbor = v * sw + u + 1;
                    // The neighbour index is checked only against the array bounds; an index
                    // outside the array leaves the pixel as it was.
                    if (neighbor < sourcePixels.length && neighbor >= 0) {
                        long nb = sourcePixels[neighbor] & 4294967295L;
                        int r = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 16 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 16 & 4294967295L) & 255) * dx), 13) & 255;
                        int g = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 8 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 8 & 4294967295L) & 255) * dx), 13) & 255;
                        int b = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 0 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 0 & 4294967295L) & 255) * dx), 13) & 255;
                        // Keeps the existing alpha byte and replaces only the red, green and blue
                        // bytes with the blended values.
                        result = (result & 4278190080L & 4294967295L | r << 16 & 16711680 | g << 8 & 65280 | b << 0 & 255) & 4294967295L;
                    }
                } else if (fx < (float) u) {
                    int neighbor = v * sw + u - 1;
                    if (neighbor < sourcePixels.length && neighbor >= 0) {
                        long nb = sourcePixels[neighbor] & 4294967295L;
                        int r = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 16 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 16 & 4294967295L) & 255) * dx), 13) & 255;
                        int g = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 8 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 8 & 4294967295L) & 255) * dx), 13) & 255;
                        int b = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 0 & 4294967295L) & 255) * (1.0f - dx) + (float) ((byte) (int) (nb >> 0 & 4294967295L) & 255) * dx), 13) & 255;
                        result = (result & 4278190080L & 4294967295L | r << 16 & 16711680 | g << 8 & 65280 | b << 0 & 255) & 4294967295L;
                    }
                }
            } else if (bounds.getWidth() < sw && state.getStretchMode() == 4) {
            }

            // Vertical blending repeats the same scheme along rows, starting from the horizontally
            // blended result, so one enlarged pixel can mix up to three source pixels.
            if (bounds.getHeight() > sh) {
                float fy = PageRenderer.transformPoint(0.0f, (float) y, invTransform)[1];
                long px = sourcePixels[index] & 4294967295L;
                float dy = MathHelper.abs(fy - (float) v);

                if (fy > (float) v) {
                    int neighbor = (v + 1) * sw + u;
                    if (neighbor < sourcePixels.length && neighbor >= 0) {
                        long nb = sourcePixels[neighbor] & 4294967295L;
                        int r = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 16 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 16 & 4294967295L) & 255) * dy), 13) & 255;
                        int g = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 8 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 8 & 4294967295L) & 255) * dy), 13) & 255;
                        int b = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 0 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 0 & 4294967295L) & 255) * dy), 13) & 255;
                        result = (result & 4278190080L & 4294967295L | r << 16 & 16711680 | g << 8 & 65280 | b << 0 & 255) & 4294967295L;
                    }
                } else if (fy < (float) v) {
                    int neighbor = (v - 1) * sw + u;
                    if (neighbor < sourcePixels.length && neighbor >= 0) {
                        long nb = sourcePixels[neighbor] & 4294967295L;
                        int r = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 16 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 16 & 4294967295L) & 255) * dy), 13) & 255;
                        int g = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 8 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 8 & 4294967295L) & 255) * dy), 13) & 255;
                        int b = ObjectCasts.toByte(Float.valueOf((float) ((byte) (int) (result >> 0 & 4294967295L) & 255) * (1.0f - dy) + (float) ((byte) (int) (nb >> 0 & 4294967295L) & 255) * dy), 13) & 255;
                        result = (result & 4278190080L & 4294967295L | r << 16 & 16711680 | g << 8 & 65280 | b << 0 & 255) & 4294967295L;
                    }
                }
            }
        }

        return result;
    }

    public final void renderOperation(long rop, Bitmap2 source, Rectangle2 sourceRect,
            Rectangle2 destRect, boolean keepStretchCopy, GraphicsContext targetGdi,
            WmfRenderState state) {
        // Set before the switch because the per-pixel path uses it to choose between a
        // brush-derived pixel and the constant opaque black passed as the brush pixel.
        boolean preserveAlpha = AlphaSupport.usesBrush(rop);
        Paint2 brush = state.getCurrentObject();
        // With no current object, the background colour becomes a solid brush, so case 240 and the
        // brush-pixel lookup always have a paint.
        if (brush == null) {
            Color2 bgColor = state.getBackgroundColor();
            Color2 solidBrushColor = bgColor.copy();
            brush = new SolidBrush2(solidBrushColor);
        }
        Paint2 brushCopy = brush;
        // A solid brush is read as one ARGB value for every pixel; any other paint is rendered
        // into a bitmap further down.
        boolean solidBrush = ObjectCasts.isInstanceOf(brushCopy, SolidBrush2.class);

        switch ((int) rop) {
            // Code 0 fills the destination with black and ignores the source.
            case 0:
                targetGdi.fillRectangle(new SolidBrush2(Color2.getBlack().copy()), destRect.copy());
                break;

            // Code 170 leaves the target untouched.
            case 170:
                return;

            // Code 204 draws the source image through the target graphics instead of pixel by
            // pixel. The transform stack is captured first and restored after the draw, so it is
            // the same afterwards as before.
            case 204: {
                GraphicsState2 savedState = targetGdi.getTransformStack();
                // Writes the combination of sourceRect and the full source bitmap rectangle back
                // into sourceRect, so the draw reads only that adjusted area; the caller's
                // rectangle object is changed by this.
                TernaryRasterOps.combineRect(sourceRect.copy(),
                        new Rectangle2(0, 0, source.getWidth(), source.getHeight())).copyTo(sourceRect);
                Effects srcAttrs = new Effects();
                try {
                    srcAttrs.setWrapMode(3);
                    targetGdi.setTop(2);
                    targetGdi.setOpacity(7);
                    targetGdi.drawImageClippedF((RasterImage2) source, destRect.copy(),
                            (float) sourceRect.getX(), (float) sourceRect.getY(),
                            (float) sourceRect.getWidth(), (float) sourceRect.getHeight(), 2, srcAttrs);
                } finally {
                    // Disposed in finally, so the attributes are released even when the draw
                    // throws.
                    if (srcAttrs != null)
                        srcAttrs.dispose();
                }
                targetGdi.setTransformStack(savedState);
                break;
            }

            // Code 240 fills the destination with the current brush, and code 255 below fills it
            // with white.
            case 240:
                targetGdi.fillRectangle(brushCopy, destRect.copy());
                break;

            case 255:
                targetGdi.fillRectangle(new SolidBrush2(Color2.getWhite().copy()), destRect.copy());
                break;

            // Every other code takes this per-pixel path.
            default: {
                int argbPixelFormat = 2498570;
                int wrapMode = 3;
                Brush2 tgdiBrush = targetGdi.getPoint();
                tgdiBrush.transform(targetGdi.getTransform());

                Bitmap2 srcImage = null;
                LockedBitmap srcLocked = null;

                // The source bitmap is used directly only when it already has the working pixel
                // format and sourceRect covers it exactly. Otherwise the requested area is redrawn
                // into a new bitmap of sourceRect's size, so pixel indexes start at zero.
                if (source.getPixelFormat() == argbPixelFormat && sourceRect.getX() == 0
                        && sourceRect.getY() == 0 && sourceRect.getWidth() == source.getWidth()
                        && sourceRect.getHeight() == source.getHeight()) {
                    srcImage = source;
                } else {
                    Rectangle2 adjSource = TernaryRasterOps.combineRect(sourceRect.copy(),
                            new Rectangle2(0, 0, source.getWidth(), source.getHeight()));
                    Rectangle2 adj = adjSource.copy();
                    srcImage = new Bitmap2(sourceRect.getWidth(), sourceRect.getHeight(), argbPixelFormat);
                    GraphicsContext srcGraphics = GraphicsContext.fromImage(srcImage);
                    try {
                        Effects srcAttrs = new Effects();
                        try {
                            srcAttrs.setWrapMode(wrapMode);
                            srcGraphics.drawImageClipped(source, new Rectangle2(0, 0, sourceRect.getWidth(),
                                    sourceRect.getHeight()), adj.getX(), adj.getY(), adj.getWidth(), adj.getHeight(), 2, srcAttrs);
                        } finally {
                            if (srcAttrs != null)
                                srcAttrs.dispose();
                        }
                    } finally {
                        // Both the attributes and the temporary graphics context are disposed in
                        // finally blocks, so they are released even if the draw fails.
                        if (srcGraphics != null)
                            srcGraphics.dispose();
                    }
                }

                // The destination box is the transformed destRect, intersected with the pen
                // bitmap's bounds to give the limits of the loops below.
                RectangleF2 destBB = computeTransformedBounds(destRect.copy(), state, targetGdi).copy();
                RectangleF2 srcClipBB = RectangleF2.intersect(destBB.copy(),
                        new RectangleF2(0.0f, 0.0f, state.getPen().getWidth(), state.getPen().getHeight())).copy();
                // The whole pen bitmap is locked, not only the clip box, so target indexes are the
                // row times the locked width plus the column.
                LockedBitmap destLocked = state.getPen().lockRegion(
                        new Rectangle2(0, 0, state.getPen().getWidth(), state.getPen().getHeight()),
                        3, argbPixelFormat);

                int sw = sourceRect.getWidth();
                int sh = sourceRect.getHeight();
                int[] sourcePixels = null;

                // Both branches above set srcImage, so the source is always locked and copied; sw
                // and sh become that bitmap's size.
                if (srcImage != null) {
                    sw = srcImage.getWidth();
                    sh = srcImage.getHeight();
                    srcLocked = srcImage.lockRegion(new Rectangle2(0, 0, sw, sh), 1, argbPixelFormat);
                    DataBuffer2 srcBuffer = srcLocked.getPixels();
                    sourcePixels = new int[sw * sh];
                    ArrayCopier.copyToArray(srcBuffer, sourcePixels, 0, sourcePixels.length);
                }

                DataBuffer2 destBuffer = destLocked.getPixels();
                int[] targetPixels = new int[destLocked.getWidth() * destLocked.getHeight()];
                int[] alphaPixels = new int[0];
                ArrayCopier.copyToArray(destBuffer, targetPixels, 0, targetPixels.length);
                // The clone leaves the original pixels in targetPixels; comparing the two arrays
                // later shows which pixels this pass has already written.
                int[] outputPixels = (int[]) targetPixels.clone();

                // For a non-solid brush, the paint is rendered once into a source-sized bitmap,
                // giving one brush pixel per source index si. Otherwise alphaPixels stays empty
                // and is never indexed.
                if (preserveAlpha && !solidBrush) {
                    Bitmap2 alphaBm = new Bitmap2(sw, sh, argbPixelFormat);
                    GraphicsContext alphaGdi = GraphicsContext.fromImage(alphaBm);
                    try {
                        alphaGdi.fillRectangle(brushCopy, new Rectangle2(0, 0, sw, sh));
                    } finally {
                        if (alphaGdi != null) {
                            alphaGdi.dispose();
                        }
                    }
                    LockedBitmap alphaLocked = alphaBm.lockRegion(new Rectangle2(0, 0, sw, sh), 1,
                            argbPixelFormat);
                    alphaPixels = new int[alphaLocked.getWidth() * alphaLocked.getHeight()];
                    ArrayCopier.copyToArray(alphaLocked.getPixels(), alphaPixels, 0, alphaPixels.length);
                    alphaBm.unlockRegion(alphaLocked);
                }

                // The forward matrix scales the source to the destination size and moves it to the
                // destination corner. For a 200 by 100 box at (10, 20) and a 100 by 50 source, the
                // scale is 2 on both axes. Source (5, 5) lands on (20, 30), and the inverse maps
                // destination x 30 back to 10.
                Matrix2 transformMatrix = new Matrix2(destBB.getWidth() / sw, 0.0f, 0.0f, destBB.getHeight() / sh,
                        destBB.getLocation().getX(), destBB.getLocation().getY());
                Matrix2 invTransform = transformMatrix.copy();
                invTransform.invert();
                float[] fwdM = transformMatrix.toArray();
                float[] invM = invTransform.toArray();

                int targetHeight = state.getPen().getHeight();
                int targetWidth = state.getPen().getWidth();

                float clipTop = srcClipBB.getY();
                float clipLeft = srcClipBB.getX();
                float clipRight = srcClipBB.getRight();
                float clipBottom = srcClipBB.getBottom();
                float clipHeight = srcClipBB.getHeight();
                float clipWidth = srcClipBB.getWidth();
                // Used to flatten partly transparent target pixels before compositing.
                long destBgColor = state.getBackgroundColor().toArgb() & 4294967295L;

                // Walks the larger of source and destination so that every pixel of the bigger side is visited.
                for (int row = 0; row < MathHelper.max(clipHeight, (float) sh); ++row) {
                    int destY;
                    int srcY;
                    // When the clip box is taller than the source, rows are destination rows
                    // offset by clipTop and mapped back, so no destination row is missed when
                    // enlarging. Otherwise rows are source rows mapped forward, so no source row
                    // is missed when shrinking.
                    if (clipHeight > (float) sh) {
                        // Rows at or beyond the pen bitmap height are skipped.
                        if (row >= targetHeight) {
                            continue;
                        }
                        destY = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float) row + clipTop)), 14);
                        srcY = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(transformPoint(0.0f,
                                (float) destY, invM)[1])), 14);
                    } else {
                        if (row >= sh) {
                            continue;
                        }
                        srcY = row;
                        destY = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(transformPoint(0.0f,
                                (float) srcY, fwdM)[1])), 14);
                    }

                    for (int col = 0; col < MathHelper.max(clipWidth, (float) sw); ++col) {
                        int destX;
                        int srcX;
                        // Columns make the same choice as rows, independently, so one axis can be
                        // driven by the destination and the other by the source.
                        if (clipWidth > (float) sw) {
                            if (col >= targetWidth) {
                                continue;
                            }
                            destX = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float) col + clipLeft)), 14);
                            srcX = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(transformPoint((float) destX,
                                    0.0f, invM)[0])), 14);
                        } else {
                            if (col >= sw) {
                                continue;
                            }
                            srcX = col;
                            destX = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(transformPoint((float) srcX,
                                    0.0f, fwdM)[0])), 14);
                        }

                        // Only points inside the target's region, after the target's current
                        // transform, are written.
                        if (tgdiBrush.isVisible(destX, destY)) {
                            // Coordinates are clamped to the last source column and row and to the
                            // last destination pixel of the clip box, so rounding at the far edge
                            // cannot step one past the end.
                            int u = MathHelper.min(srcX, sw - 1);
                            srcY = MathHelper.min(srcY, sh - 1);
                            int x = ObjectCasts.toInt32(
                                    Float.valueOf(MathHelper.min((float) destX, clipRight - 1.0f)), 13);
                            destY = ObjectCasts.toInt32(
                                    Float.valueOf(MathHelper.min((float) destY, clipBottom - 1.0f)), 13);
                            // Row-major index into the source and brush arrays, which are both sw
                            // wide.
                            int si = srcY * sw + u;

                            long result = PageRenderer.blendPixel(rop, state, srcClipBB.copy(), sw,
                                    x, invM, si, u, srcY, sh, destY, sourcePixels);
                            // The brush pixel is the solid colour, the rendered brush pixel at si,
                            // or the constant opaque black when the operation does not use the
                            // brush.
                            long brushPixel = preserveAlpha
                                    ? (solidBrush ? ((SolidBrush2) ObjectCasts.castTo(brushCopy, SolidBrush2.class)).getColor().toArgb() : alphaPixels[si])
                                    & 4294967295L
                                    : 4278190080L;

                            int ti = destY * destLocked.getWidth() + x;
                            // Target indexes outside the array are skipped rather than written.
                            if (ti < targetPixels.length && ti >= 0) {
                                long color = targetPixels[ti] & 4294967295L;
                                color &= 4294967295L;
                                color &= 4294967295L;

                                byte alpha = (byte) (int) (color >> 24 & 4294967295L);
                                alpha &= 255;
                                alpha &= 4294967295L;
                                // A partly transparent target pixel is first blended with the
                                // background colour using its own alpha. Fully opaque and fully
                                // transparent pixels are used as stored.
                                if ((alpha & 255) > 0 && (alpha & 255) < 255) {
                                    color = GraphicsUtils2.blendColors(color, destBgColor, alpha);
                                }

                                // Combines the sampled source, the target and the brush pixel
                                // according to the operation code.
                                color = AlphaCompositor.compose(result, color, brushPixel, rop);

                                // A pixel already written in this pass is averaged with the new value.
                                if (outputPixels[ti] != targetPixels[ti]) {
                                    long prev = outputPixels[ti] & 4294967295L;
                                    // Each channel is the mean of the earlier and the new value;
                                    // for example, red values 100 and 200 give 150.
                                    int a = ObjectCasts.toByte(
                                            Float.valueOf(
                                                    (((byte) (int) (prev >> 24 & 4294967295L) & 255)
                                                            + ((byte) (int) (color >> 24 & 4294967295L) & 255)) / 2.0f), 13)
                                            & 255;
                                    int r = ObjectCasts.toByte(
                                            Float.valueOf(
                                                    (((byte) (int) (prev >> 16 & 4294967295L) & 255)
                                                            + ((byte) (int) (color >> 16 & 4294967295L) & 255)) / 2.0f), 13)
                                            & 255;
                                    int g = ObjectCasts.toByte(
                                            Float.valueOf(
                                                    (((byte) (int) (prev >> 8 & 4294967295L) & 255)
                                                            + ((byte) (int) (color >> 8 & 4294967295L) & 255)) / 2.0f), 13)
                                            & 255;
                                    int b = ObjectCasts.toByte(
                                            Float.valueOf(
                                                    (((byte) (int) (prev >> 0 & 4294967295L) & 255)
                                                            + ((byte) (int) (color >> 0 & 4294967295L) & 255)) / 2.0f), 13)
                                            & 255;
                                    // Repacks the four averaged bytes into one ARGB int.
                                    outputPixels[ti] = (int) ((a << 24 & 4278190080L & 4294967295L
                                            | r << 16 & 16711680 | g << 8 & 65280 | b << 0 & 255) & 4294967295L);
                                } else {
                                    // On the first write to a pixel in this pass, the composited
                                    // value is stored as it is.
                                    outputPixels[ti] = (int) color;
                                }
                            }
                        }
                    }
                }

                // Copies every output pixel, changed or not, back into the pen buffer, then
                // unlocks the pen bitmap and the source bitmap.
                ArrayCopier.copyFromArray(outputPixels, 0, destBuffer, outputPixels.length);
                state.getPen().unlockRegion(destLocked);
                if (srcImage != null) {
                    srcImage.unlockRegion(srcLocked);
                }
                break;
            }
        }
    }

    /**
     * Returns the reader's bitmap when keepStretchCopy is set. Otherwise it draws the state's pen
     * bitmap into a new bitmap sized to the state's source width and height, disposing the
     * graphics context in finally so it is released even if the draw fails.
     */
    protected final Bitmap2 resolveSurface(boolean keepStretchCopy, FontRecordReader srcMetafile, WmfRenderState state) {
        if (keepStretchCopy) {
            return srcMetafile.toRecord();
        }
        Bitmap2 tgt = new Bitmap2(state.getSourceWidth(), state.getSourceHeight());
        GraphicsContext gdi = GraphicsContext.fromImage(tgt);
        try {
            gdi.setTop(1);
            gdi.setOpacity(7);
            gdi.drawImage(state.getPen(), new Rectangle2(0, 0, state.getSourceWidth(), state.getSourceHeight()));
        } finally {
            if (gdi != null) {
                gdi.dispose();
            }
        }
        return tgt;
    }
}
