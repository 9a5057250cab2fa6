/*
 * Implements the render visitor over a GraphicsContext surface, which each method obtains by
 * casting the render state's surface. beginRecord and endRecord bracket a record by saving and
 * restoring the context transform, so the combined matrix applied in renderRecord affects only
 * that record. The remaining methods pass fill, image, save/restore and clip queries on to the
 * context, converting between its transform space and the caller's coordinates.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Region2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;

public class RecordingRenderer extends RenderVisitor {
   protected GraphicsState2 savedState = null;
   /**
    * Holds the transform captured by the latest beginRecord, which endRecord puts back. Calls must
    * therefore come in pairs and must not nest.
    */
   protected Matrix2 savedTransform = null;

   @Override
   public void beginRecord(EmfRecord2 record, RenderContext state) {
      this.savedTransform = ((GraphicsContext)state.getSurface()).getTransform();
   }

   @Override
   public void endRecord(EmfRecord2 record, RenderContext state) {
      ((GraphicsContext)state.getSurface()).setTransform(this.savedTransform);
   }

   @Override
   public void renderRecord(EmfRecord2 record, ImagePaintOperation renderOp, RenderContext state) {
      this.applyOperation(record, renderOp, (GraphicsContext)state.getSurface(), state);
   }

   private void applyOperation(EmfRecord2 record, ImagePaintOperation renderOp, GraphicsContext context, RenderContext state) {
      Matrix2 transform = context.getTransform();
      // the clip is set without a transform so that it stays in device space
      context.resetTransform();
      context.setClip(state.getClip().copy());
      // After the clip is set in device space, the saved transform is restored and the state's
      // combined matrix is multiplied onto it for the record's drawing.
      context.setTransform(transform);
      context.multiplyTransform(state.getCombinedMatrix());
      // The visible clip is mapped into the record's drawing coordinates through the inverse of
      // the combined matrix before DrawingHelper receives it.
      Region2 region = state.getVisibleClip().copy();
      Matrix2 matrix = state.getCombinedMatrix();
      matrix.invert();
      region.transform(matrix);
      DrawingHelper.invokeStateAction(context, region);
      // The paint operation runs last, once the transform and clip are in place.
      renderOp.execute(record, state);
   }

   @Override
   public Rectangle2 getRegionBounds(Region2 region, RenderContext state) {
      // The float region bounds are rounded to a whole-pixel Rectangle2.
      return Rectangle2.round(region.getBounds((GraphicsContext)state.getSurface()).copy());
   }

   @Override
   public void fillRectangle(Brush2 brush, Rectangle2 bounds, RenderContext state) {
      ((GraphicsContext)state.getSurface()).fillRectangle(brush, bounds.copy());
   }

   @Override
   public GraphicsState2 saveState(RenderContext state) {
      return ((GraphicsContext)state.getSurface()).save();
   }

   @Override
   public void drawImage(Bitmap2 bitmap, Rectangle2 destRect, Rectangle2 srcRect, Effects effects, RenderContext state) {
      GraphicsContext context = (GraphicsContext)state.getSurface();
      // The pixel offset and interpolation modes are set on every call, before the source
      // rectangle is passed as float components.
      context.setPixelOffsetMode(2);
      context.setInterpolationMode(7);
      context.drawImage((RasterImage2)bitmap, destRect.copy(), (float)srcRect.getX(), (float)srcRect.getY(), (float)srcRect.getWidth(), (float)srcRect.getHeight(), 2, effects);
   }

   @Override
   public void restoreState(GraphicsState2 graphicsState, RenderContext state) {
      ((GraphicsContext)state.getSurface()).restore(graphicsState);
   }

   @Override
   public Region2 getClip(RenderContext state) {
      GraphicsContext context = (GraphicsContext)state.getSurface();
      Region2 clip = context.getClip();
      // The context's current transform is applied to the clip the context returns before it is
      // handed back.
      clip.transform(context.getTransform());
      return clip;
   }

   @Override
   public RectangleF2 getTransformedBounds(Rectangle2 bounds, RenderContext state) {
      return computeTransformedBounds(bounds.copy(), state, (GraphicsContext)state.getSurface());
   }

   /**
    * Pushes the rectangle through the current transform as a region and returns the float bounds
    * of the result. Under a rotation, these bounds enclose the turned rectangle and can be larger
    * than it.
    */
   public static RectangleF2 computeTransformedBounds(Rectangle2 rect, RenderContext state, GraphicsContext context) {
      Region2 region = new Region2(rect.copy());
      region.transform(context.getTransform());
      return region.getBounds(context);
   }
}
