/*
 * Holds a type id and an offset. scaleByType divides a value by 2 for types 3 and 5, by 4 for
 * types 4 and 6, and by 8 for type 7.
 */
package com.belvovio.parser.internal.rendering2;

final class LevelScale {
   private int typeId;
   private int offset;

   LevelScale(int typeId, int offset) {
      this.typeId = typeId;
      this.offset = offset;
   }

   final int getOffset() {
      return this.offset;
   }

   /**
    * Integer division truncates toward zero, so a value of 7 under type 4 gives 1. Any other type
    * id returns 0.
    */
   final int scaleByType(int value) {
      int scaledValue = 0;
      switch(this.typeId) {
      case 3:
      case 5:
         scaledValue = value / 2;
         break;
      case 4:
      case 6:
         scaledValue = value / 4;
         break;
      case 7:
         scaledValue = value / 8;
      }

      return scaledValue;
   }
}
