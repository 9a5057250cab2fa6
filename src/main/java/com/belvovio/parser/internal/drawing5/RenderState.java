/*
 * Holds an origin box plus x, y and z origin coordinates, with copying, value equality and hashing
 * over those four fields. The static helpers transform a list of points in place, replacing each
 * element with a modified copy. duplicate, clone and Clone all return a new instance filled
 * through copyTo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class RenderState extends ObservableBase {
   public ItemBundle originBox = new ItemBundle();
   public float originX;
   public float originY;
   public float originZ;

   public RenderState() {
   }

   /**
    * Reflects each x across the vertical line x = axis and leaves y unchanged; for example, axis
    * 10 and x 3 give 7. The point is copied before it is edited, so the value held in the list is
    * not changed through a shared reference.
    */
   public static void mirrorHorizontal(IGenericList<PointF2> points, float axis) {
      for(int i = 0; i < points.size(); ++i) {
         PointF2 point = points.get_Item(i).copy();
         point.x = axis - point.x;
         points.set_Item(i, point.copy());
      }
   }

   /**
    * Multiplies each coordinate by its factor; for example, (2, 3) with scales 2 and 0.5 becomes
    * (4, 1.5).
    */
   public static void scaleAll(IGenericList<PointF2> points, float scaleX, float scaleY) {
      for(int i = 0; i < points.size(); ++i) {
         PointF2 point = points.get_Item(i).copy();
         point.x *= scaleX;
         point.y *= scaleY;
         points.set_Item(i, point.copy());
      }
   }

   /**
    * Copies into the target's existing origin box rather than replacing it, so the target must be
    * non-null and must already hold a box.
    */
   public void copyTo(RenderState target) {
      this.originBox.copyTo(target.originBox);
      target.originX = this.originX;
      target.originY = this.originY;
      target.originZ = this.originZ;
   }

   public RenderState duplicate() {
      RenderState copy = new RenderState();
      this.copyTo(copy);
      return copy;
   }

   @Override
   public Object clone() {
      return this.duplicate();
   }

   private boolean isStateEqual(RenderState other) {
      // Coordinates are compared with ==. A NaN coordinate therefore makes two distinct instances
      // unequal, even when both hold NaN.
      return !ObjectUtils.referenceOrEquals(other.originBox, this.originBox)?false:(other.originX != this.originX?false:(other.originY != this.originY?false:other.originZ == this.originZ));
   }

   @Override
   public int hashCode() {
      return HashUtils.combine(new Object[]{this.originBox, Float.valueOf(this.originX), Float.valueOf(this.originY), Float.valueOf(this.originZ)});
   }

   @Override
   public boolean equals(Object obj) {
      // A null argument gives false, the same reference gives true, a non-RenderState gives false,
      // and anything else falls through to the field comparison.
      return ObjectUtils.isSameReference((Object)null, obj)?false:(ObjectUtils.isSameReference(this, obj)?true:(!(obj instanceof RenderState)?false:this.isStateEqual((RenderState)obj)));
   }

   @Override
   public Object Clone() {
      return this.duplicate();
   }

   @Override
   public void CloneTo(Object target) {
      // The target is cast to RenderState, so any other type throws ClassCastException.
      this.copyTo((RenderState)target);
   }
}
