/*
 * Handles stretch-blit records. Source and destination rectangles are built from their own
 * extents, and the raster operation, source background colour and source transform are read from
 * the record. All of these go, with the bitmap built from the current palette, to the inherited
 * drawBitmap.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.records.StretchBltRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.c.a.s.internal.renderers.StretchBltRendererBase;

public class EmfRenderer extends StretchBltRendererBase {
   public EmfRenderer(RenderVisitor canvas) {
      super(canvas);
   }

   @Override
   protected void processStretchBlt(StretchBltRecord entry, RenderContext state) {
      // Source and destination take separate extents, so a 50 by 50 source with a 100 by 100
      // destination asks drawBitmap for a twofold stretch.
      Rectangle2 srcRect = new Rectangle2(entry.getXSrc(), entry.getYSrc(), entry.getCxSrc(), entry.getCySrc());
      Rectangle2 dstRect = new Rectangle2(entry.getXDest(), entry.getYDest(), entry.getCxDest(), entry.getCyDest());
      long rasterOp = entry.getRasterOperation();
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
