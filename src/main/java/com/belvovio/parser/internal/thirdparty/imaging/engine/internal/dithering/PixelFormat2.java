/*
 * Integer constants for five pixel formats, 0 to 4. Each value is registered with EnumBase
 * together with a name, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class PixelFormat2 extends EnumBase {
   public static final int MONOCHROME = 0;
   public static final int COLOR_4_BIT = 1;
   public static final int GRAYSCALE_4_BIT = 2;
   public static final int COLOR_8_BIT = 3;
   public static final int GRAYSCALE_8_BIT = 4;

   static {
      EnumBase.register(new EnumBase.EnumEntry(PixelFormat2.class, Integer.class) {
         {
            this.add("Monochrome", 0L);
            this.add("Color4Bit", 1L);
            this.add("Grayscale4Bit", 2L);
            this.add("Color8Bit", 3L);
            this.add("Grayscale8Bit", 4L);
         }
      });
   }

   private PixelFormat2() {
   }
}
