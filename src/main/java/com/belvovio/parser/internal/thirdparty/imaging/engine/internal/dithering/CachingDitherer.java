/*
 * Quantizes pixels to a fixed palette with no error diffusion. Each pixel colour is looked up
 * through the inherited colour indexer, passed through mapIndex and written back in place. The
 * whole area is then handed on to the next transform. Results are memoized per input colour, so a
 * repeated colour costs one map lookup.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

public class CachingDitherer extends Ditherer {
   private final IntPixelTransform target;
   private final int[] paletteColors;
   /**
    * Maps an input colour to its output colour. It is never cleared, so entries carry over between
    * calls for the life of the instance.
    */
   private final ObjectMap<Integer, Integer> colorCache = new ObjectMap<>();

   public CachingDitherer(int width, int height, Rectangle2 area, int bitsPerPixel, IntPixelTransform next, boolean transparencyEnabled, int transparentIndex, int replacementValue) {
      super(width, height, bitsPerPixel, area.copy(), next, transparencyEnabled, transparentIndex, replacementValue, null);
      this.target = next;
      this.paletteColors = this.palette.getValues();
   }

   @Override
   public void transformPixels(Rectangle2 area, int[] pixels, Point2 topLeft, Point2 bottomRight) {
      int total = area.getWidth() * area.getHeight();

      for(int index = 0; index < total; ++index) {
         int color = pixels[index];
         // With transparency on, pixels equal to transparentIndex are neither mapped nor cached,
         // and they reach the next transform unchanged.
         if (!this.bounds || color != this.transparentIndex) {
            if (this.colorCache.containsKey(color)) {
               pixels[index] = this.colorCache.get(color);
            } else {
               int mapped = this.mapIndex(this.paletteColors[this.colorIndexer.getIndex(pixels[index])]);
               pixels[index] = mapped;
               this.colorCache.add(color, mapped);
            }
         }
      }

      this.target.transformPixels(area.copy(), pixels, topLeft.copy(), bottomRight.copy());
   }
}
