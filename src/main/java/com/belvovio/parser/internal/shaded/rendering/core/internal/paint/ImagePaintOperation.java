/*
 * Paints a bitmap into the current graphics state under a numeric raster operation code, and
 * forwards record processing to a RenderVisitor the same way a delegating handler does. drawImage
 * takes the state's brush, or a solid brush of the foreground colour, and then branches on the
 * code. Some codes fill the destination with that brush, white or black. Other codes scale the
 * source into a temporary bitmap and composite it pixel by pixel into the painter bitmap's locked
 * pixels. The rest render the image through the renderer between a saved and a restored state. Two
 * static helpers apply a six-element affine matrix to a point.
 */
package com.belvovio.parser.internal.shaded.rendering.core.internal.paint;

import com.belvovio.parser.internal.shaded.rendering.core.ms.System.DataBuffer2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.transform.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.AlphaCompositor;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.shaded.rendering.core.internal.handlers.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.helpers.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.shaded.rendering.core.internal.buffers.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public abstract class ImagePaintOperation extends ElementHandler {

    /**
     * Receives the forwarded processing callbacks, and is also the service drawImage uses to
     * measure, fill and render.
     */
    public final RenderVisitor renderer;

    protected ImagePaintOperation(RenderVisitor renderer) {
        this.renderer = renderer;
    }

    @Override
    protected void beforeProcess(EmfRecord2 record, GraphicsState2 currentState) {
        renderer.visitRecord(record, currentState);
    }

    @Override
    protected void afterProcess(EmfRecord2 record, GraphicsState2 currentState) {
        renderer.visitRecordAlt(record, currentState);
    }

    @Override
    protected final void processCore(EmfRecord2 record, GraphicsState2 currentState) {
        renderer.visitRecordBy(record, this, currentState);
    }

    public abstract void execute(EmfRecord2 record, GraphicsState2 currentState);

    /**
     * currentState supplies the brush, colours, painter bitmap, surface and viewport. Each
     * renderer call gets a copy() of the caller's rectangles rather than the rectangles
     * themselves.
     */
    public final void drawImage(long rop, Bitmap2 src, Rectangle2 clipping,
                             Rectangle2 destination, Color2 bkColor, Matrix2 srcTransform, GraphicsState2 currentState) {
        // whether the raster operation carries an alpha channel
        boolean isAlpha = AlphaSupport.hasAlphaChannel(rop);

        // If there is not any brush selected in Graphics Object, use a solid brush of the foreground color
        Paint2 brush = currentState.getBrush();
        if (brush == null) {
           brush = new SolidBrush2(currentState.getForegroundColor().toArgb());
        }

        // Recorded once so the pixel loop can take its mask from the solid brush colour instead of
        // painting a mask bitmap.
        final boolean isSolidBrush = ObjectCasts.isInstanceOf(brush, SolidBrush2.class);

        // Wraps a copy of the clipping rectangle and carries srcTransform so the renderer can
        // measure the transformed area.
        Brush2 brush2 = new Brush2(clipping.copy());
        Matrix2 sourceTransform = srcTransform;
        brush2.setMatrix(sourceTransform);

        // device bounds of the transformed clipping area
        Rectangle2 efectiveClipping = Rectangle2.fromRectangle(RectangleF2.fromBounds(renderer.measureBrush(brush2, currentState)).toRectangle()).copy();

        if (Rectangle2.isEqualRect(efectiveClipping, Rectangle2.EMPTY)) {
            efectiveClipping.intersect(clipping);
        }

        // dispatch on the raster operation code
        if (rop == 170L) {
            // For code 170 nothing is drawn at all.
            return;
        }
        // Code 240 fills the destination with the current brush. A texture brush first gets a
        // transform that divides out the surface scale (elements 0 and 3) and multiplies in the
        // viewport scale, keeping the other four elements. For example, surface x scale 2 and
        // viewport x scale 4 give 1/2*4 = 2.
        if (rop == 240L) {
            if (ObjectCasts.isInstanceOf(brush, TextureBrush.class)) {
                Matrix2 surfaceTransform = ((GraphicsContext) currentState.getSurface()).getTransform();
                ((TextureBrush) brush)
                        .setTransform(new Matrix2(1.0F / surfaceTransform.toArray()[0] * currentState.getViewport().getScale().getX(),
                        surfaceTransform.toArray()[1], surfaceTransform.toArray()[2],
                        1.0F / surfaceTransform.toArray()[3] * currentState.getViewport().getScale().getY(),
                        surfaceTransform.toArray()[4], surfaceTransform.toArray()[5]));
            }
            renderer.fillWithBrush(brush, destination.copy(), currentState);
        } else if (rop == 255L) {
            // Codes 255 and 0 ignore both the source and the brush, and fill with opaque white and
            // black respectively.
            renderer.fillWithBrush(new SolidBrush2(Color2.white().toArgb()), destination.copy(), currentState);
        } else if (rop == 0L) {
            renderer.fillWithBrush(new SolidBrush2(Color2.black().toArgb()), destination.copy(), currentState);
        } else if (rop != 204L && (currentState.getPainter() == null || currentState.getPainter().getHeight() > 1)) {
            // Reached for codes other than 170, 240, 255, 0 and 204 when the painter is absent or
            // taller than one pixel. Compositing runs only when both a painter bitmap and a source
            // exist; otherwise nothing happens.
            if (currentState.getPainter() != null && (src != null)) {
                // Each source pixel is tested against this with isInside, and pixels outside it
                // are skipped.
                Brush2 hitTester = renderer.createHitTester(currentState);
                // The destination measured into device pixels. It fixes both the size of the
                // scaled source and its offset inside the painter bitmap.
                Rectangle2 handle = Rectangle2.fromRectangle(renderer.measureRectangle(destination.copy(), currentState).toRectangle()).copy();

                // An empty target area leaves nothing to composite.
                if (handle.getWidth() == 0 || handle.getHeight() == 0) {
                    return;
                }

                // Negative origins are moved to zero without shrinking the size, so the area
                // shifts instead of being cropped. For example, x=-5 with width 20 becomes x=0
                // with width 20.
                if (handle.getX() < 0) {
                    handle.setX(0);
                }
                if (handle.getY() < 0) {
                    handle.setY(0);
                }

                // If the area overruns either painter edge, nothing is drawn, so the indexes below
                // stay inside the destination array. For example, painter width 100 with x 90 and
                // width 20 gives 110 > 100, so the method returns.
                if (currentState.getPainter().getWidth() < handle.getX() + handle.getWidth() || currentState.getPainter().getHeight() < handle.getY() + handle.getHeight()) {
                    return;
                }

                // prepare new bitmap to draw
                Bitmap2 source = new Bitmap2(handle.getWidth(), handle.getHeight(), 0x26200A);
                // Scales the whole src into a bitmap the size of handle, so each source pixel
                // matches exactly one target pixel.
                GraphicsContext iGraphics = GraphicsContext.fromBitmap(source);
                // The nested finally blocks dispose the effects and the context even if the draw
                // throws.
                try {
                    Effects attr = new Effects();
                    try {
                        attr.setQuality(3);
                        iGraphics.drawBitmapClipped(src, new Rectangle2(0, 0, handle.getWidth(), handle.getHeight()), 0, 0, src.getWidth(), src.getHeight(), 2, attr);
                    } finally {
                        if (attr != null) {
                            attr.dispose();
                        }
                    }
                } finally {
                    if (iGraphics != null) {
                        iGraphics.dispose();
                    }
                }


                // Stays empty unless a non-solid brush is used with an alpha-carrying code; only
                // in that case does the loop index it.
                int[] maskIntArray = new int[0];
                if (isAlpha && !isSolidBrush) {
                    // Painting the brush over a bitmap of the source's size gives a per-pixel mask
                    // for brushes that are not a single colour.
                    Bitmap2 mask = new Bitmap2(source.getWidth(), source.getHeight(), 0x26200A);

                    GraphicsContext gt = GraphicsContext.fromBitmap(mask);
                    try {
                        gt.fillRectangle(brush, new Rectangle2(0, 0, source.getWidth(), source.getHeight()));

                    } finally {
                        if (gt != null) {
                            gt.dispose();
                        }
                    }

                    // The mask is copied into an int array and unlocked at once; only the copy is
                    // used later.
                    LockedBitmap maskPixels = mask.lockRegion(new Rectangle2(0, 0, source.getWidth(), source.getHeight()),
                            1, 0x26200A);
                    maskIntArray = new int[maskPixels.getWidth() * maskPixels.getHeight()];
                    ArrayCopier.copyFromBuffer(maskPixels.getPixels(), maskIntArray, 0, maskIntArray.length);
                    mask.unlockRegion(maskPixels);
                }

                // The source stays locked until after the loop, but its pixels are read from the
                // copied dataSource array.
                LockedBitmap sourcePixels = source.lockRegion(new Rectangle2(0, 0, source.getWidth(), source.getHeight()),
                        1, 0x26200A);
                DataBuffer2 pixelPointer = sourcePixels.getPixels();
                int[] dataSource = new int[source.getWidth() * source.getHeight()];
                ArrayCopier.copyFromBuffer(pixelPointer, dataSource, 0, dataSource.length);

                // The entire painter bitmap is locked and copied into dataDestination. The loop
                // edits this copy, which is written back in one block afterwards.
                LockedBitmap destinationPixels = currentState.getPainter().lockRegion(
                        new Rectangle2(0, 0, currentState.getPainter().getWidth(), currentState.getPainter().getHeight()),
                        3,
                        0x26200A);
                DataBuffer2 pixelsPointer = destinationPixels.getPixels();
                int[] dataDestination = new int[currentState.getPainter().getWidth() * currentState.getPainter().getHeight()];
                ArrayCopier.copyFromBuffer(pixelsPointer, dataDestination, 0, dataDestination.length);

                // one time calculation
                long colorForeground = currentState.getForegroundColor().getArgb() & 0xFFFFFFFFL;
                // Only elements 0 and 3 of this transform are used, to scale x and y before the
                // inside test, so shear and translation play no part in it.
                Matrix2 transform = DrawingHelper.createColorState(hitTester, (GraphicsContext) currentState.getSurface());
                hitTester.setMatrix(transform);

                // Maps (x, y) to destination index (y + handle.y) * destination width + x +
                // handle.x. For example, with handle at (10, 4) and width 100, pixel (2, 1) maps
                // to 5*100+12 = 512.
                for (int y = 0; y < sourcePixels.getHeight(); y++) {
                    for (int x = 0; x < sourcePixels.getWidth(); x++) {
                        if (hitTester.isInside(x * transform.toArray()[0], y * transform.toArray()[3])) {
                            int destinPosition = (y + handle.getY()) * destinationPixels.getWidth() + x + handle.getX();
                            long pixel = dataSource[y * sourcePixels.getWidth() + x] & 0xFFFFFFFFL;
                            // Without alpha the mask is fully opaque. With alpha it is the solid
                            // brush colour or the matching painted mask pixel.
                            long pixMask = 0xFF000000L;
                            if (isAlpha) {
                                pixMask = ((isSolidBrush) ? ObjectCasts.castTo(brush, SolidBrush2.class).getColor().getArgb() : maskIntArray[y * sourcePixels.getWidth() + x]) & 0xFFFFFFFFL;
                            }
                            long pixelDest = dataDestination[destinPosition] & 0xFFFFFFFFL;

                            pixelDest = pixelDest & 0xFFFFFFFFL & 0xFFFFFFFFL;

                            // alpha byte of the destination pixel
                            byte alpha = (byte) (int) ((pixelDest & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);

                            // A partly transparent destination pixel is first blended with the
                            // foreground colour using its own alpha. Alpha 0 or 255 leaves the
                            // pixel unchanged.
                            if ((alpha & 0xFF) > 0 && (alpha & 0xFF) < 255) {
                                pixelDest = GraphicsUtils2.blendColors(pixelDest, colorForeground, alpha);
                            }

                            // Combines the source, destination and mask according to rop; the low
                            // 32 bits of the result are stored.
                            long result = AlphaCompositor.composite(pixel, pixelDest, pixMask, rop);
                            dataDestination[destinPosition] = (int) result;
                        }
                    }
                }

                /**
                 * Flush the changes back to the real bitmap and unlock it.
                 */
                pixelPointer = null;
                // Writes the whole edited destination copy into the locked painter buffer, then
                // unlocks the painter and lastly the source.
                ArrayCopier.copyToBuffer(dataDestination, 0, pixelsPointer, dataDestination.length);
                pixelPointer = null;
                currentState.getPainter().unlockRegion(destinationPixels);
                source.unlockRegion(sourcePixels);
            }
        } else {
            // Code 204, or a painter one pixel tall or shorter, lands here. The image is rendered
            // between this snapshot and its restore.
            GraphicsStateSnapshot sv = renderer.createSavedState(currentState);



            Rectangle2 newRect = TernaryRasterOps.combineRect(clipping.copy(),
                    new Rectangle2(0, 0, src.getWidth(), src.getHeight()));
            newRect.intersect(clipping);


            Effects attr = new Effects();
            try {
                // A -1 in element 0 and/or 3 means a mirrored source, and each mirroring case sets
                // its own interpolation value on src. Only the unmirrored case sets quality on the
                // effects.
                if (sourceTransform.toArray()[0] == -1.0f) {
                    if (sourceTransform.toArray()[3] == -1) {
                        src.setInterpolation(2);
                    } else {
                        src.setInterpolation(4);
                    }
                } else if (sourceTransform.toArray()[3] == -1.0f) {
                    src.setInterpolation(6);
                } else {
                    attr.setQuality(3);
                }

                // Renders into copies of destination and clipping, using the effects prepared
                // above.
                renderer.renderImage(src, destination.copy(), clipping.copy(), attr, currentState);

            } finally {
                if (attr != null) {
                    attr.dispose();
                }
            }

            renderer.restoreSavedState(sv, currentState);
        }
    }

    /**
     * Transforms a coordinate by an affine matrix given as six floats.
     *
     * @param x      float
     * @param y      float
     * @param matrix float[]
     * @returns float[]
     */
    public static float[] transformCoords(float x, float y, float[] matrix) {
        // Computes x' = m0*x + m1*y + m4 and y' = m2*x + m3*y + m5; matrix needs at least six
        // elements. For example, {2,0,0,2,5,5} maps (1,1) to (7,7).
        float newX = matrix[0] * x + matrix[1] * y + matrix[4];
        float newY = matrix[2] * x + matrix[3] * y + matrix[5];
        return new float[]
                {
                        newX,
                        newY
                };
    }

    /**
     * Transform this point by the matrix
     *
     * @param coord  Coord
     * @param matrix Matrix
     * @returns Coord
     */
    @Deprecated
    public static PointF2 transformPoint(PointF2 coord, Matrix2 matrix) {
        // Same arithmetic as transformCoords on matrix.toArray(), returned as a new PointF2.
        float[] m = matrix.toArray();
        float px = m[0] * coord.getX() + m[1] * coord.getY() + m[4];
        float py = m[2] * coord.getX() + m[3] * coord.getY() + m[5];
        return new PointF2(px, py);
    }
}
