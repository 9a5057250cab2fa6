/*
 * Handles bit-blit records. It gathers the rectangles, raster operation, background colour, source
 * transform and the bitmap built from the current palette, then hands them to the inherited
 * drawBitmap.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord2;
import com.belvovio.parser.internal.c.a.s.internal.renderers.BitBltRendererBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;

public class ObjectRenderer extends BitBltRendererBase {
   public ObjectRenderer(RenderVisitor visitor) {
      super(visitor);
   }

   @Override
   protected void processBitBlt(BitBltRecord2 entry, RenderContext state) {
      // The source rectangle takes its width and height from the destination extents. Source and
      // destination are therefore always the same size, and no stretch is requested.
      Rectangle2 srcRect = new Rectangle2(entry.getXSrc(), entry.getYSrc(), entry.getCxDest(), entry.getCyDest());
      Rectangle2 dstRect = new Rectangle2(entry.getXDest(), entry.getYDest(), entry.getCxDest(), entry.getCyDest());
      long rasterOp = entry.getBitBltRasterOperation();
      Color2 bkColor = entry.getBkColorSrc().toColor().copy();
      Matrix2 transform = entry.getXformSrc().toMatrix();
      // Stays null when the record has no source bitmap, and drawBitmap then receives null.
      Bitmap2 bitmap = null;
      if(entry.getSourceBitmap() != null) {
         bitmap = entry.getSourceBitmap().toBitmap(state.getPalette());
      }

      this.drawBitmap(rasterOp, bitmap, srcRect.copy(), dstRect.copy(), bkColor.copy(), transform, state);
   }
}
