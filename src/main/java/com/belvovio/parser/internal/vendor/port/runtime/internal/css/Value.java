/*
 * Base value holding a fixed type code; toString returns getText. equals casts its argument to
 * Value and calls matchesValue, which returns false for null, true for the same instance, and
 * otherwise compares only type codes.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class Value {
   private final short typeCode;

   public abstract String getText();

   public abstract void setText(String text);

   public Value(short typeCode) {
      this.typeCode = typeCode;
   }

   public final short getTypeCode() {
      return this.typeCode;
   }

   @Override
   public String toString() {
      return this.getText();
   }

   protected boolean matchesValue(Value other) {
      if (ObjectUtils.isSameReference(null, other)) {
         return false;
      }
      // Example: two distinct values that both have code 2 count as equal, whatever their text.
      return ObjectUtils.isSameReference(this, other) ? true : this.typeCode == other.typeCode;
   }

   @Override
   public boolean equals(Object obj) {
      return this.matchesValue(ObjectCasts.castTo(obj, Value.class));
   }
}
