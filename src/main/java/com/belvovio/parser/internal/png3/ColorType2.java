/*
 * Defines the PNG color type codes as int constants, with the values 0, 2, 3, 4 and 6 that the PNG
 * standard uses in the image header. When the class initializes, it registers each code with
 * EnumBase under a display name.
 */
package com.belvovio.parser.internal.png3;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class ColorType2 extends EnumBase
{
   public static final int GRAYSCALE    = 0;
   public static final int TRUECOLOR    = 2;
   public static final int INDEXED_COLOR = 3;
   public static final int GRAYSCALE_WITH_ALPHA = 4;
   public static final int TRUECOLOR_WITH_ALPHA = 6;

   /**
    * Registration runs once, when the class is first initialized, so the name table exists before
    * any lookup through EnumBase.
    */
   static
   {
      register(new ColorTypeMap());
   }

   private ColorType2()
   {
   }

   private static final class ColorTypeMap extends EnumRegistration
   {
      ColorTypeMap()
      {
         super(ColorType2.class, Integer.class);

         addConstant("Grayscale", (long) GRAYSCALE);
         addConstant("Truecolor", (long) TRUECOLOR);
         addConstant("IndexedColor", (long) INDEXED_COLOR);
         addConstant("GrayscaleWithAlpha", (long) GRAYSCALE_WITH_ALPHA);
         addConstant("TruecolorWithAlpha", (long) TRUECOLOR_WITH_ALPHA);
      }
   }
}
