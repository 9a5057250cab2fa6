/*
 * Draws a LayoutRecord's bitmap, combined with its mask bitmap by BitmapMaskBlender, into the
 * record's destination rectangle on the GraphicsContext surface. It stops early when the stroke
 * brush, set to the record's clip rectangle, matches the graphics. Otherwise it maps the
 * destination through the record transform, sets the combined matrix and device stroke with the
 * transform stack saved, and draws the masked bitmap through drawImageClippedF before restoring
 * the stack.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.metafile.records3.LayoutRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.BitmapMaskBlender;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordHandlerBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;

public class PatternFillHandler extends LayoutRecordHandlerBase {

    public PatternFillHandler(RenderVisitor visitor){
        super(visitor);
    }

    @Override
    protected void drawLayout(LayoutRecord layoutRecord, RenderState state){
        GraphicsContext graphics = (GraphicsContext)state.getSurface();
        Rectangle2 clip = layoutRecord.getState().getClipBounds().toRectangle();
        Brush2 strokeBrush = state.getDeviceStroke().getBrush();
        strokeBrush.setRectangle(clip.toRectangle());
        // On a match nothing is drawn, and prepare, the renderer flush and the transform changes
        // below are all skipped.
        if (strokeBrush.matches(graphics)){
            return;
        }
        Rectangle2 bounds = new Rectangle2(layoutRecord.getX(), layoutRecord.getY(), layoutRecord.getWidth(), layoutRecord.getHeight());
        // sourceBounds shares width and height with bounds but starts at the record's source
        // point, so an area of the same size is read from the masked bitmap.
        Rectangle2 sourceBounds = new Rectangle2(layoutRecord.getSourceX(), layoutRecord.getSourceY(), layoutRecord.getWidth(), layoutRecord.getHeight());
        Bitmap2 mask = BitmapMaskBlender.applyMask(layoutRecord.getBitmapSource().getBitmapAt(state.getPalette()), layoutRecord.getMaskSource().getBitmapAt(state.getPalette()), new Point2(layoutRecord.getPointX(), layoutRecord.getPointY()));
        layoutRecord.prepare();
        Matrix2 matrix = layoutRecord.getTransform().getMatrix();
        layoutRecord.getDevice().getRenderer().flush();
        Brush2 fillBrush = new Brush2(bounds.toRectangle());
        fillBrush.setMatrix(matrix);
        // bounds becomes the integer bounds of the destination after the record's transform is
        // applied against the graphics.
        Rectangle2.fromRectangleF(fillBrush.apply(graphics).getBounds()).copyTo(bounds);
        GraphicsState2 savedState = graphics.getTransformStack();
        graphics.setTransformValueAt(state.getCombinedMatrix(), 0);
        graphics.setPenIndexed(state.getDeviceStroke(), 0);
        // The transformed destination is combined with the masked bitmap's full-size rectangle,
        // giving the rectangle that drawImageClippedF draws into.
        TernaryRasterOps.combineRect(bounds.toRectangle(), new Rectangle2(0, 0, mask.getWidth(), mask.getHeight())).copyTo(bounds);
        Effects effects = new Effects();
        try
        {
            effects.setQuality(3);
            graphics.setTop(2);
            graphics.setOpacity(7);
            graphics.drawImageClippedF(mask, sourceBounds.toRectangle(), bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight(), 2, effects);
        }
        finally
        {
            if (effects != null) effects.dispose();
        }
        // Restoring the saved stack returns the graphics transform to its state before this
        // record.
        graphics.setTransformStack(savedState);
    }
}
