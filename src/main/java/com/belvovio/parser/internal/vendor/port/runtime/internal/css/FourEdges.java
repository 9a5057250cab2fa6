/*
 * Holds four TypedValue edges and converts them into a Color2 through Color2.fromEdges.
 * toRectangle asks each edge for its float with unit code 1, boxes it, converts it with
 * ObjectCasts.toInt32 using code 13, and passes first through fourth in that order.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

public class FourEdges {
   private TypedValue first;
   private TypedValue second;
   private TypedValue third;
   private TypedValue fourth;

   /**
    * Edges are stored as given without null checks; a null edge makes toRectangle throw a
    * NullPointerException.
    */
   public FourEdges(TypedValue first, TypedValue second, TypedValue third, TypedValue fourth) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   public final TypedValue getSecond() {
      return this.second;
   }

   public final TypedValue getThird() {
      return this.third;
   }

   public final TypedValue getFourth() {
      return this.fourth;
   }

   public final TypedValue getFirst() {
      return this.first;
   }

   public final Color2 toRectangle() {
      return Color2.fromEdges(ObjectCasts.toInt32(Float.valueOf(this.getFirst().getFloatValue((short)1)), 13), ObjectCasts.toInt32(Float.valueOf(this.getSecond().getFloatValue((short)1)), 13), ObjectCasts.toInt32(Float.valueOf(this.getThird().getFloatValue((short)1)), 13), ObjectCasts.toInt32(Float.valueOf(this.getFourth().getFloatValue((short)1)), 13));
   }
}
