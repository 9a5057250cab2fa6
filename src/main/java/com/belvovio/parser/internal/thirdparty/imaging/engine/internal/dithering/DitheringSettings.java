/*
 * Holds the dithering choices: method number, bit depth and an optional palette. The bit depth
 * starts at 1. The setter accepts only 1, 4 or 8, the depths for which Ditherer's constructor has
 * default palettes. Any other value throws NotSupportedException2 and leaves the stored depth
 * unchanged.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public class DitheringSettings {
   private int ditheringMethod;
   private int bitsPerPixel = 1;
   private IndexedPalette palette;

   public int getDitheringMethod() {
      return this.ditheringMethod;
   }

   public void setDitheringMethod(int ditheringMethod) {
      this.ditheringMethod = ditheringMethod;
   }

   public int getBitsPerPixel() {
      return this.bitsPerPixel;
   }

   public void setBitsPerPixel(int bitsPerPixel) {
      if (bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8) {
         this.bitsPerPixel = bitsPerPixel;
      } else {
         throw new NotSupportedException2();
      }
   }

   public IndexedPalette getPalette() {
      return this.palette;
   }

   public void setPalette(IndexedPalette palette) {
      this.palette = palette;
   }
}
