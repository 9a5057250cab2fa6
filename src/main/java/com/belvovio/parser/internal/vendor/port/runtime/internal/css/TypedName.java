/*
 * Immutable name, format and unit triple; name and unit are kept as given, while a null format
 * becomes "decimal".
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

public class TypedName {
   private String name;
   private String format;
   private String unit;

   public TypedName(String name, String format, String unit) {
      this.name = name;
      String actualFormat = format;
      // Because of this default, getFormat never returns null, but an empty string is kept as it
      // is.
      if (format == null) {
         actualFormat = "decimal";
      }
      this.format = actualFormat;
      this.unit = unit;
   }

   public final String getName() {
      return this.name;
   }

   public final String getFormat() {
      return this.format;
   }

   public final String getUnit() {
      return this.unit;
   }
}
