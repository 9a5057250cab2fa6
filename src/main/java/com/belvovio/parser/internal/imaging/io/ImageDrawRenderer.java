/*
 * Draws parallelogram blit records. The source bitmap is combined with its mask, and the source
 * rectangle is mapped onto three destination corners through the graphics context. Drawing happens
 * only when the record's bounds intersect the current clip. Transform and clip changes are made
 * between a save and a restore on the context.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Region2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.c.a.s.internal.records.PlgBltRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.BitmapMaskBlender;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;

public class ImageDrawRenderer extends BitmapMaskBlender {
   public ImageDrawRenderer(RenderVisitor visitor) {
      super(visitor);
   }

   @Override
   protected void processBitmap(PlgBltRecord entry, RenderContext state) {
      GraphicsContext context = (GraphicsContext)state.getSurface();
      Rectangle2 bounds = entry.getBounds().toRectangle().copy();
      // The clip is copied before the intersection, so the render state's own clip is not
      // narrowed.
      Region2 clip = state.getClip().copy();
      clip.intersect(bounds.copy());
      // nothing is drawn when the record lies outside the clip
      if(!clip.isEmpty(context)) {
         // The first three record points are the destination corners that drawImageToPoints maps
         // the source rectangle onto.
         Point2[] corners = new Point2[]{entry.getPoints()[0].toPoint(), entry.getPoints()[1].toPoint(), entry.getPoints()[2].toPoint()};
         Rectangle2 rect = new Rectangle2(entry.getXSrc(), entry.getYSrc(), entry.getCxSrc(), entry.getCySrc());
         Matrix2 transform = entry.getXformSrc().toMatrix();
         Region2 sourceRegion = new Region2(rect.copy());
         // The source rectangle is pushed through the source transform as a region. The rounded
         // bounds of that region then replace rect.
         sourceRegion.transform(transform);
         Rectangle2 dim = Rectangle2.round(sourceRegion.getBounds(context).copy());
         dim.copyTo(rect);
         entry.getBkColorSrc().toColor().copy();
         // The mask is applied from the record's mask offset.
         Bitmap2 background = this.applyMask(entry.getSourceBitmap().toBitmap(state.getPalette()), entry.getMaskBitmap().toBitmap(state.getPalette()), new Point2(entry.getXMask(), entry.getYMask()));
         // The state is saved before the transform and clip change, so that the restore at the end
         // undoes both.
         GraphicsState2 oldState = context.save();
         context.multiplyTransformOrdered(state.getCombinedMatrix(), 0);
         context.setClipCombined(state.getClip(), 0);
         Rectangle2 imageRect = new Rectangle2(0, 0, background.getWidth(), background.getHeight());
         // rect is combined with a rectangle covering the whole bitmap, and the result replaces
         // rect before drawing.
         Rectangle2 clippedRect = TernaryRasterOps.combineRect(rect.copy(), imageRect);
         clippedRect.copyTo(rect);
         Effects attributes = new Effects();

         try {
            attributes.setWrapMode(3);
            context.setPixelOffsetMode(2);
            context.setInterpolationMode(7);
            context.drawImageToPoints(background, corners, rect.copy(), 2, attributes);
         } finally {
            if(attributes != null) {
               attributes.dispose();
            }

         }

         context.restore(oldState);
      }
   }
}
