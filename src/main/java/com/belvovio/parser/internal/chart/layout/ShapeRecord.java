/*
 * Holds either gradient path data or a solid fill built from a Style, chosen by isGradient, and
 * compares two records part by part.
 */
package com.belvovio.parser.internal.chart.layout;

class ShapeRecord {
   int kind;
   SolidFill solidFill;
   PathData pathData;

   static ShapeRecord fromStyle(Style style) {
      ShapeRecord record = new ShapeRecord();
      if(style.isGradient()) {
         record.pathData = PathData.fromStyle(style);
      } else {
         record.solidFill = SolidFill.fromStyle(style);
      }

      return record;
   }

   /**
    * Two nulls are equal and one null is unequal. Otherwise both the fill and the path data must
    * match through their own areEqual.
    */
   static boolean areEqual(ShapeRecord first, ShapeRecord second) {
      if(first == null && second == null) {
         return true;
      } else if(first != null && second != null) {
         if(!SolidFill.areEqual(first.solidFill, second.solidFill)) {
            return false;
         } else if(!PathData.areEqual(first.pathData, second.pathData)) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }
}
