/*
 * Draws a bit-block transfer record onto the render target. The source bitmap, if present, is
 * built with the current palette and mirrored when the source and destination extents differ in
 * sign. It is then passed, with normalised source and destination rectangles, to the inherited
 * drawBitmap.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.metafile.records3.EmfBitBltRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RectBlendBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ClipRectRenderer extends RectBlendBase {
   public ClipRectRenderer(RenderVisitor visitor) {
      super(visitor);
   }

   @Override
   protected void processRecord(EmfBitBltRecord entry, RenderContext state) {
      // Stays null when the record has no source bitmap, and drawBitmap then receives null.
      Bitmap2 bitmap = null;
      if(entry.getSourceBitmap() != null) {
         bitmap = entry.getSourceBitmap().toBitmap(state.getPalette());
      }

      Matrix2 transform = new Matrix2();
      int srcWidth = entry.getCxSrc();
      int srcHeight = entry.getCySrc();
      int dstWidth = entry.getCxDest();
      int dstHeight = entry.getCyDest();
      boolean flipH = false;
      boolean flipV = false;
      // The flip checks run only when there is a bitmap. For example, a source width of 100 with a
      // destination width of -100 sets flipH.
      if(bitmap != null) {
         // differing extent signs mean the image is mirrored on that axis
         if(MathHelper.sign(srcWidth) != MathHelper.sign(dstWidth)) {
            flipH = true;
         }

         if(MathHelper.sign(srcHeight) != MathHelper.sign(dstHeight)) {
            flipV = true;
         }

         // Each combination chooses one rotateFlip argument: one for both axes, one for horizontal
         // only, and one for vertical only. There is no call when the signs agree on both axes.
         if(flipH) {
            if(flipV) {
               bitmap.rotateFlip(2);
            } else {
               bitmap.rotateFlip(4);
            }
         } else if(flipV) {
            bitmap.rotateFlip(6);
         }
      }

      // The raw signed extents are passed to normalizeRect; their signs have already been used
      // above to mirror the bitmap.
      Rectangle2 srcRect = normalizeRect(entry.getXSrc(), entry.getYSrc(), srcWidth, srcHeight).copy();
      Rectangle2 dstRect = normalizeRect(entry.getXDest(), entry.getYDest(), dstWidth, dstHeight).copy();
      // A fresh Matrix2 and Color2.DEFAULT are passed, not a transform or background colour taken
      // from the record.
      this.drawBitmap(entry.getRasterOp(), bitmap, srcRect.copy(), dstRect.copy(), Color2.DEFAULT.copy(), transform, state);
   }
}
