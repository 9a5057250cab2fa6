/*
 * Defines PNG filter type codes as int constants and registers them with EnumBase under display
 * names when the class initializes. NONE through PAETH, values 0 to 4, match the five row filter
 * bytes of the PNG standard; ADAPTIVE, value 5, lies outside that range.
 */
package com.belvovio.parser.internal.png3;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class FilterType extends EnumBase
{
   public static final int NONE  = 0;
   public static final int SUB   = 1;
   public static final int UP    = 2;
   public static final int AVG   = 3;
   public static final int PAETH = 4;
   public static final int ADAPTIVE = 5;

   static
   {
      register(new FilterTypeMap());
   }

   private FilterType()
   {
   }

   private static final class FilterTypeMap extends EnumRegistration
   {
      FilterTypeMap()
      {
         super(FilterType.class, Integer.class);

         addConstant("None", (long) NONE);
         addConstant("Sub", (long) SUB);
         addConstant("Up", (long) UP);
         addConstant("Avg", (long) AVG);
         addConstant("Paeth", (long) PAETH);
         addConstant("Adaptive", (long) ADAPTIVE);
      }
   }
}
