/*
 * Blends an AlphaBlendRecord's source pixels into the painter's surface one pixel at a time. The
 * source is read as an ARGB int array, and the whole painter surface is locked and copied into a
 * second array. A scale-and-offset matrix from the transformed source size to the transformed
 * destination, with its inverse, maps coordinates between the two, and the walk covers the larger
 * of the visible destination area and that area mapped back into the source. Each point passing
 * the point brush test is clamped, indexed and blended under the record's BlendFunction, and the
 * array is written back before the region is unlocked.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.conversion.Converter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.helpers.DrawingHelper;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.metafile.records3.AlphaBlendRecord;
import com.belvovio.parser.internal.metafile.records3.BlendFunction;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.PixelBlendBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PixelRemapHandler extends PixelBlendBase {

    public PixelRemapHandler(RenderVisitor visitor){
        super(visitor);
    }

    @Override
    protected void blendRecord(AlphaBlendRecord record, RenderState state){
        GraphicsContext graphics = (GraphicsContext)state.getSurface();
        record.getState().getClipBounds().toRectangle();
        Rectangle2 bounds = new Rectangle2(record.getSrcX(), record.getSrcY(), record.getCxSrc(), record.getCySrc());
        Rectangle2 destBounds = new Rectangle2(record.getDestX(), record.getDestY(), record.getDestWidth(), record.getDestHeight());
        BlendFunction blendFunction = record.getBlendFunction();
        Matrix2 matrix = record.getXform().getMatrix();
        Brush2 brush = new Brush2(bounds.toRectangle());
        brush.setMatrix(matrix);
        // bounds becomes the integer bounds of the source rectangle after the record's xform is
        // applied, so scaleMatrix below divides by this transformed size, not by the record's cx
        // and cy.
        Rectangle2.fromRectangleF(brush.apply(graphics).getBounds()).copyTo(bounds);
        record.getBkColorSrc().getRenderer().flush();
        int[] srcPixels = record.getSourceBitmap().toArgbArray(state.getPalette());
        Brush2 pointBrush = graphics.getPoint();
        pointBrush.setMatrix(graphics.getTransform13());
        // pointBrush first takes the graphics transform and then the matrix from createColorState;
        // entries 0 and 3 of that same matrix scale each destination column and row in the
        // containment test.
        Matrix2 colorMatrix = DrawingHelper.createColorState(pointBrush, graphics);
        pointBrush.setMatrix(colorMatrix);
        RectangleF2 destRect = TransformBounds.transform(destBounds.toRectangle(), state).getBounds();
        // clipRect is destRect cut to the painter surface, so the destination-driven walk stays
        // inside the visible area.
        RectangleF2 clipRect = RectangleF2.intersect(destRect.getBounds(), new RectangleF2(0, 0, state.getPainter().getWidth(), state.getPainter().getHeight())).getBounds();
        LockedBitmap dstLocked = state.getPainter().lockRegion(new Rectangle2(0, 0, state.getPainter().getWidth(), state.getPainter().getHeight()), 3, 2498570);
        DataBuffer2 dstBuffer = dstLocked.getPixels();
        int[] dstPixels = new int[dstLocked.getWidth() * dstLocked.getHeight()];
        ArrayCopier.copy(dstBuffer, dstPixels, 0, dstPixels.length);
        // For a 100x50 transformed source and a 200x100 destRect at (10,20), scaleMatrix is
        // (2,0,0,2,10,20), and the inverse maps (16,28) back to (3,4).
        Matrix2 scaleMatrix = new Matrix2(destRect.getWidth() / bounds.getWidth(), 0, 0, destRect.getHeight() / bounds.getHeight(), destRect.getLocation().getX(), destRect.getLocation().getY());
        Matrix2 inverseMatrix = scaleMatrix.copy();
        inverseMatrix.invert();
        float[] scaleArray = scaleMatrix.toArray();
        float[] inverseArray = inverseMatrix.toArray();
        Brush2 clipBrush = new Brush2(clipRect.getBounds());
        clipBrush.setMatrix(inverseMatrix);
        // transformedClip is clipRect mapped back through the inverse, giving the source region
        // that lands inside the clip; with the numbers above and clipRect equal to destRect, it is
        // (0,0,100,50).
        RectangleF2 transformedClip = clipBrush.apply(graphics).getBounds();
        // These bounds and sizes are read once here, so the pixel loops use plain locals.
        float clipTop = clipRect.getTop();
        float clipLeft = clipRect.getLeft();
        float transformedHeight = transformedClip.getHeight();
        float transformedWidth = transformedClip.getWidth();
        float transformedY = transformedClip.getY();
        float transformedRight = transformedClip.getRight();
        float transformedX = transformedClip.getX();
        float transformedBottom = transformedClip.getBottom();
        float clipHeight = clipRect.getHeight();
        float clipWidth = clipRect.getWidth();
        float clipBottom = clipRect.getBottom();
        float clipRight = clipRect.getRight();
        int painterHeight = state.getPainter().getHeight();
        int painterWidth = state.getPainter().getWidth();
        int srcWidth = record.getSourceBitmap().getWidth();
        // Walk the larger of the clipped destination and the transformed source, mapping each pixel to the other side.
        for (int i = 0; i < MathHelper.max(clipHeight, transformedHeight); i++)
        {
            int dstRow;
            int srcRow;
            // Destination-driven case: with clipHeight 100, transformedHeight 50 and clipTop 20, i
            // = 4 gives dstRow 24 and srcRow round((24 - 20) / 2) = 2.
            if (clipHeight > transformedHeight)
            {
                if (i >= painterHeight) continue;
                dstRow = Converter.toInt32(MathHelper.round(i + clipTop), 14);
                srcRow = Converter.toInt32(MathHelper.round(transformCoords(0, dstRow, inverseArray)[1]), 14);
            }
            else
            {
                // Source-driven case: with a 100x50 source and a 50x25 destRect at (10,20), the
                // scale is 0.5 and transformedY is 0, so i = 4 gives srcRow 4 and dstRow round(4 *
                // 0.5 + 20) = 22.
                if (i >= transformedHeight) continue;
                srcRow = i + Converter.toInt32(MathHelper.round(transformedY), 14);
                dstRow = Converter.toInt32(MathHelper.round(transformCoords(0, srcRow, scaleArray)[1]), 14);
            }
            for (int j = 0; j < MathHelper.max(clipWidth, transformedWidth); j++)
            {
                int dstCol;
                int srcCol;
                if (clipWidth > transformedWidth)
                {
                    if (j >= painterWidth) continue;
                    dstCol = Converter.toInt32(MathHelper.round(j + clipLeft), 14);
                    srcCol = Converter.toInt32(MathHelper.round(transformCoords(dstCol, 0, inverseArray)[0]), 14);
                }
                else
                {
                    if (j >= transformedWidth) continue;
                    srcCol = j + Converter.toInt32(MathHelper.round(transformedX), 14);
                    dstCol = Converter.toInt32(MathHelper.round(transformCoords(srcCol, 0, scaleArray)[0]), 14);
                }
                if (pointBrush.containsPoint((dstCol * colorMatrix.toArray()[0]), dstRow * colorMatrix.toArray()[3]))
                {
                    // These clamps bound columns by right and rows by bottom.
                    srcCol = Converter.toInt32(MathHelper.clamp(srcCol, transformedRight - 1), 13);
                    srcRow = Converter.toInt32(MathHelper.clamp(srcRow, transformedBottom - 1), 13);
                    dstCol = Converter.toInt32(MathHelper.clamp(dstCol, clipRight - 1), 13);
                    dstRow = Converter.toInt32(MathHelper.clamp(dstRow, clipBottom - 1), 13);
                    // The source index uses the record bitmap's width as its row stride, and the
                    // destination index uses the painter width.
                    int srcIndex = srcRow * srcWidth + srcCol;
                    int dstIndex = dstRow * painterWidth + dstCol;
                    long runOnce = 0;
                    if ((dstIndex < dstPixels.length) && (dstIndex >= 0) && (srcIndex < srcPixels.length) && (srcIndex >= 0))
                    {
                        // Both pixels are widened to longs masked to 32 bits, so blendPixels sees
                        // them as unsigned; the cast back to int keeps the low 32 bits of its
                        // result.
                        long srcPixel = (long) srcPixels[srcIndex] & 0xFFFFFFFFL;
                        long dstPixel = ((long) dstPixels[dstIndex] & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        dstPixels[dstIndex] = (int) blendPixels(srcPixel, dstPixel, blendFunction, true);
                    }
                }
            }
        }
        // The blended copy reaches the painter only through this write-back, which runs before the
        // unlock.
        ArrayCopier.copy(dstPixels, 0, dstBuffer, dstPixels.length);
        state.getPainter().unlockRegion(dstLocked);
    }
}
