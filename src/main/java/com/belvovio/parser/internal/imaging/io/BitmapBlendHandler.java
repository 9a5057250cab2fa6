/*
 * Renders a DeviceState record onto the state's surface, choosing one of two paths by the pixel
 * format of the record's bitmap. For format 2498570 it locks the whole painter surface and the
 * whole bitmap, copies both into int arrays, and walks a grid sized by the larger of the
 * destination rectangle and the bitmap. At each point inside the device stroke brush it puts the
 * source pixel's top byte into the destination pixel, then writes the array back and unlocks both
 * regions. For other formats it fills the bitmap with the pen colour and draws it through
 * drawImageClippedF, saving and restoring the transform stack around the draw.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.conversion.Converter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.metafile.records3.DeviceState;
import com.belvovio.parser.internal.c.a.s.internal.rendering.DeviceStateHandlerBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BitmapBlendHandler extends DeviceStateHandlerBase {

    public BitmapBlendHandler(RenderVisitor visitor){
        super(visitor);
    }

    @Override
    protected void drawDeviceState(DeviceState deviceState, RenderState state){
        GraphicsContext graphics = (GraphicsContext)state.getSurface();
        deviceState.getState().getClipBounds().toRectangle();
        // bounds takes the record's fill-mode, poly-fill-mode, rop and bk-mode values as its four
        // constructor arguments and is later overwritten with transformed bounds; sourceBounds,
        // built the same way from the pen values, stays as the source rectangle in both paths.
        Rectangle2 bounds = new Rectangle2(deviceState.getFillMode(), deviceState.getPolyFillMode(), deviceState.getRop(), deviceState.getBkMode());
        Rectangle2 sourceBounds = new Rectangle2(deviceState.getPenStyle(), deviceState.getPenWidth(), deviceState.getPenJoin(), deviceState.getPenCap());
        Color2 penColor = deviceState.getPenColor().getValue().getColor();
        Matrix2 matrix = deviceState.getTransform().getMatrix();
        Brush2 brush = new Brush2(bounds.toRectangle());
        brush.setMatrix(matrix);
        // bounds becomes the integer bounds of its own rectangle after the record's transform is
        // applied against the graphics, so the other-format path draws into transformed
        // coordinates.
        Rectangle2.fromRectangleF(brush.apply(graphics).getBounds()).copyTo(bounds);
        deviceState.getBkColorSrc().getRenderer().flush();
        Bitmap2 bitmap = deviceState.getBitmap().getBitmapAt(state.getPalette());
        if (bitmap.getFormat() == 2498570)
        {
            Brush2 strokeBrush = state.getDeviceStroke().getBrush();
            // The stroke brush takes the combined matrix, so the containsPoint test in the pixel
            // loop is made under the state's combined transform.
            strokeBrush.setMatrix(state.getCombinedMatrix());
            RectangleF2 destRect = TransformBounds.transform(sourceBounds.toRectangle(), state).getBounds();
            // The whole painter surface is locked, so a destination index is row times
            // destLocked's width plus column, with no offset for destRect's origin.
            LockedBitmap destLocked = state.getPainter().lockRegion(new Rectangle2(0, 0, state.getPainter().getWidth(), state.getPainter().getHeight()), 3, 2498570);
            LockedBitmap srcLocked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, 2498570);
            DataBuffer2 destBuffer = destLocked.getPixels();
            DataBuffer2 srcBuffer = srcLocked.getPixels();
            // The loop reads and writes only these int copies; nothing reaches the painter until
            // the array is copied back after the loop.
            int[] destPixels = new int[destLocked.getWidth() * destLocked.getHeight()];
            int[] srcPixels = new int[srcLocked.getWidth() * srcLocked.getHeight()];
            ArrayCopier.copy(destBuffer, destPixels, 0, destPixels.length);
            ArrayCopier.copy(srcBuffer, srcPixels, 0, srcPixels.length);
            // scaleMatrix maps bitmap pixels into destRect and inverseMatrix maps back; for a
            // 100x50 bitmap and a 200x100 destRect at (10,20) the matrix is (2,0,0,2,10,20),
            // sending source (3,4) to (16,28), and the inverse sends (16,28) back to (3,4).
            Matrix2 scaleMatrix = new Matrix2(destRect.getWidth() / srcLocked.getWidth(), 0, 0, destRect.getHeight() / srcLocked.getHeight(), destRect.getLocation().getX(), destRect.getLocation().getY());
            Matrix2 inverseMatrix = scaleMatrix.copy();
            inverseMatrix.invert();
            // The loop runs over the larger of the destination and source extents. The larger
            // side uses the loop index directly, and the other side maps through the matrix or its
            // inverse.
            for (int i = 0; i < MathHelper.max(destRect.getHeight(), (float) srcLocked.getHeight()); i++)
            {
                int dstRow;
                int srcRow;
                // When destRect is taller, each destination row is visited and its source row is
                // read through the inverse; with the numbers above, i = 4 gives dstRow 24 and
                // srcRow round((24 - 20) / 2) = 2.
                if (destRect.getHeight() > srcLocked.getHeight())
                {
                    if (i >= state.getPainter().getHeight()) continue;
                    dstRow = Converter.toInt32(MathHelper.round(i + destRect.getTop()), 14);
                    srcRow = Converter.toInt32(MathHelper.round(transformPoint(Point2.copyOf(new Point2(0, dstRow)).toPointF(), inverseMatrix).getY()), 14);
                }
                else
                {
                    // When the bitmap is at least as tall, each source row is visited once and
                    // projected forward, so several source rows can round to the same destination
                    // row, the later one overwriting the earlier.
                    if (i >= bitmap.getHeight()) continue;
                    srcRow = i;
                    dstRow = Converter.toInt32(MathHelper.round(transformPoint(Point2.copyOf(new Point2(0, srcRow)).toPointF(), scaleMatrix).getY()), 14);
                }
                for (int j = 0; j < MathHelper.max(destRect.getWidth(), (float) srcLocked.getWidth()); j++)
                {
                    int dstCol;
                    int srcCol;
                    if (destRect.getWidth() > srcLocked.getWidth())
                    {
                        if (j >= state.getPainter().getWidth()) continue;
                        dstCol = Converter.toInt32(MathHelper.round(j + destRect.getLeft()), 14);
                        srcCol = Converter.toInt32(MathHelper.round(transformPoint(Point2.copyOf(new Point2(dstCol, 0)).toPointF(), inverseMatrix).getX()), 14);
                    }
                    else
                    {
                        if (j >= bitmap.getWidth()) continue;
                        srcCol = j;
                        dstCol = Converter.toInt32(MathHelper.round(transformPoint(Point2.copyOf(new Point2(srcCol, 0)).toPointF(), scaleMatrix).getX()), 14);
                    }
                    // Only points inside the stroke brush are written; every other point leaves
                    // its destination pixel unchanged.
                    if (strokeBrush.containsPoint(dstCol, dstRow))
                    {
                        srcCol = MathHelper.clamp(srcCol, srcLocked.getWidth() - 1);
                        srcRow = MathHelper.clamp(srcRow, srcLocked.getHeight() - 1);
                        // As in the source clamps above, destination columns are limited by right
                        // and rows by bottom.
                        dstCol = Converter.toInt32(MathHelper.clamp(dstCol, destRect.getRight() - 1.0F), 13);
                        dstRow = Converter.toInt32(MathHelper.clamp(dstRow, destRect.getBottom() - 1.0F), 13);
                        int srcIndex = srcRow * srcLocked.getWidth() + srcCol;
                        int dstIndex = dstRow * destLocked.getWidth() + dstCol;
                    
                        // The range check drops any index outside either array instead of
                        // throwing; with srcRow 2, srcCol 3 and a 100-pixel-wide bitmap, srcIndex
                        // is 203.
                        if ((dstIndex < destPixels.length) && (dstIndex >= 0) && (srcIndex < srcPixels.length) && (srcIndex >= 0))
                        {
                            // Keep the destination colour and take the alpha channel from the source.
                            destPixels[dstIndex] = (int) (((long) destPixels[dstIndex] & 0xFFFFFFL) | ((long) srcPixels[srcIndex] & 0xFF000000L));
                        
                        }
                    }
                }
            }
            // Write-back and unlock run once, after every pixel is processed.
            ArrayCopier.copy(destPixels, 0, destBuffer, destPixels.length);
            state.getPainter().unlockRegion(destLocked);
            bitmap.unlockRegion(srcLocked);
        }
        else
        {
            // For other formats the fetched bitmap is filled with the pen colour's value before it
            // is drawn.
            bitmap.fillWith(penColor.getValue());
            // The transform stack is saved before the combined matrix and device stroke are set at
            // index 0, and restored after drawing, so later records see the transform as it was.
            GraphicsState2 savedState = graphics.getTransformStack();
            graphics.setTransformValueAt(state.getCombinedMatrix(), 0);
            graphics.setPenIndexed(state.getDeviceStroke(), 0);
            // The transformed destination is combined with the bitmap's full-size rectangle by
            // combineRect, and the result gives the left, top, width and height passed to
            // drawImageClippedF.
            TernaryRasterOps.combineRect(bounds.toRectangle(), new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight())).copyTo(bounds);
            Effects effects = new Effects();
            try
            {
                effects.setQuality(3);
                graphics.setTop(2);
                graphics.setOpacity(7);
                graphics.drawImageClippedF(bitmap, sourceBounds.toRectangle(), bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight(), 2, effects);
            }
            finally
            {
                // effects is disposed in finally, so it is released even when drawing throws.
                if (effects != null) effects.dispose();
            }
            graphics.setTransformStack(savedState);
        }
    }
}
