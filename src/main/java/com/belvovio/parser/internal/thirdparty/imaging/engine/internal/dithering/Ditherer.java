/*
 * Base of the palette ditherers. It holds the image size, the output rectangle, the palette and a
 * lookup cache over it, plus transparency settings that subclasses read while mapping pixels. The
 * static create methods choose a subclass by method number. Each subclass maps the pixels it
 * receives and forwards the result to the next IntPixelTransform. mapIndex is the shared last
 * step: it swaps a transparent result for the replacement value.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PaletteFactory;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

public abstract class Ditherer implements IntPixelTransform {
   // When set, pixels equal to transparentIndex are left untouched.
   protected boolean bounds;
   /**
    * The part of the image that ends up in the output. The constructor copies the argument into
    * it, so later changes to the caller's rectangle do not reach it.
    */
   protected final Rectangle2 bounds2;
   protected int initialIndex;
   protected int transparentIndex;
   protected int replacementIndex;
   protected int replacementValue;
   protected final IntPixelTransform nextDitherer;
   protected final IndexedPalette palette;
   protected final LookupCache colorIndexer;
   private final int width;
   private final int height;

   protected Ditherer(int width, int height, int bitsPerPixel, Rectangle2 rectangle, IntPixelTransform next, IndexedPalette palette) {
      this.bounds = false;
      this.bounds2 = new Rectangle2();
      this.initialIndex = 0;
      this.transparentIndex = 0;
      this.replacementValue = 0;
      this.nextDitherer = next;
      this.width = width;
      this.height = height;
      rectangle.copyTo(this.bounds2);
      // A null palette falls back to a default one chosen by bit depth. Only 1, 4 and 8 bits are
      // supported; any other depth throws.
      if (palette == null) {
         switch(bitsPerPixel) {
         case 1:
            this.palette = PaletteFactory.createMonochromePalette();
            break;
         case 4:
            this.palette = PaletteFactory.create4BitPalette(false);
            break;
         case 8:
            this.palette = PaletteFactory.create8BitPalette(false);
            break;
         default:
            throw new ArgumentOutOfRangeException2("bits");
         }
      } else {
         this.palette = palette;
      }

      // Built once over the final palette. Subclasses call getIndex on it to find a pixel's
      // palette entry.
      this.colorIndexer = new LookupCache(this.palette);
   }

   protected Ditherer(int width, int height, int bitsPerPixel, Rectangle2 rectangle, IntPixelTransform next, boolean transparencyEnabled, int transparentIndex, int replacementValue, IndexedPalette palette) {
      this(width, height, bitsPerPixel, rectangle.copy(), next, palette);
      this.bounds = transparencyEnabled;
      this.initialIndex = transparentIndex;
      this.transparentIndex = transparentIndex;
      this.replacementIndex = replacementValue;
      this.replacementValue = replacementValue;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Shortcut with transparency turned off and both the transparent and replacement values set to
    * zero.
    */
   public static Ditherer create(int ditheringMethod, int bitsPerPixel, IndexedPalette palette, int width, int height, Rectangle2 rectangle, IntPixelTransform next) {
      return create(ditheringMethod, bitsPerPixel, palette, width, height, rectangle.copy(), next, false, 0, 0);
   }

   public static Ditherer create(int ditheringMethod, int bitsPerPixel, IndexedPalette palette, int width, int height, Rectangle2 rectangle, IntPixelTransform next, boolean transparencyEnabled, int transparentIndex, int replacementValue) {
      Ditherer ditherer;
      // Method 0 gives CachingDitherer, which is passed no palette, so it always uses the default
      // palette for bitsPerPixel. Method 1 gives FloydSteinbergDitherer with the given palette.
      // Any other number throws.
      switch(ditheringMethod) {
      case 0:
         ditherer = new CachingDitherer(width, height, rectangle.copy(), bitsPerPixel, next, transparencyEnabled, transparentIndex, replacementValue);
         break;
      case 1:
         ditherer = new FloydSteinbergDitherer(width, height, rectangle.copy(), bitsPerPixel, palette, next, transparencyEnabled, transparentIndex, replacementValue);
         break;
      default:
         throw new ArgumentOutOfRangeException2("ditheringMethod");
      }

      return ditherer;
   }

   public abstract void transformPixels(Rectangle2 area, int[] pixels, Point2 topLeft, Point2 bottomRight);

   /**
    * Returns value unchanged unless transparency is on and value equals transparentIndex, in which
    * case replacementValue is returned. For example, with transparency on, transparentIndex 0 and
    * replacement 5, mapIndex(0) gives 5 and mapIndex(7) gives 7.
    */
   protected int mapIndex(int value) {
      int result = value;
      if (this.bounds && value == this.transparentIndex) {
         result = this.replacementValue;
      }

      return result;
   }
}
