/*
 * Holds a mutable 2D vector of doubles with length, angle, normalisation and a perpendicular. It
 * also provides static arithmetic that always returns new vectors, exact-value equality, and the
 * copy hooks required by ObservableBase. Construction with components rejects NaN, and the static
 * helpers use that constructor. The no-argument constructor and copyTo write the fields directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.DivideByZeroException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class Vector2D extends ObservableBase {
   private double x;
   private double y;

   public Vector2D() {
      this.x = 0.0D;
      this.y = 0.0D;
   }

   public final double getX() {
      return this.x;
   }

   public final double getY() {
      return this.y;
   }

   public final double getLength() {
      return MathHelper.sqrt(this.x * this.x + this.y * this.y);
   }

   /**
    * NaN in either component throws ArgumentOutOfRangeException; infinities are accepted.
    */
   public Vector2D(double dx, double dy) {
      if (DoubleHelper.isNaN(dx)) {
         throw new ArgumentOutOfRangeException("dx");
      } else if (DoubleHelper.isNaN(dy)) {
         throw new ArgumentOutOfRangeException("dy");
      } else {
         this.x = dx;
         this.y = dy;
      }
   }

   public final double angleTo(Vector2D other) {
      // Either length below 1e-6 throws DivideByZeroException. The cosine is rounded to three
      // decimals before acos, so (1, 0) and (0, 1) give acos(0), and a cosine of 0.9996 rounds to
      // 1, giving 0.
      if (!(this.getLength() < 1.0E-6D) && !(other.getLength() < 1.0E-6D)) {
         return MathHelper.acos(MathHelper.round((this.getX() * other.getX() + this.getY() * other.getY()) / (this.getLength() * other.getLength()), 3));
      } else {
         throw new DivideByZeroException();
      }
   }

   public final Vector2D normalize() {
      if (this.getLength() < 1.0E-6D) {
         throw new DivideByZeroException();
      } else {
         return divide(this, this.getLength());
      }
   }

   public final Vector2D perpendicular() {
      // Rotates the unit vector a quarter turn as (x, y) to (−y, x); (3, 4) becomes (0.6, 0.8) and
      // then (−0.8, 0.6).
      Vector2D unit = this.normalize().copy();
      return new Vector2D(-unit.getY(), unit.getX());
   }

   public static Vector2D add(Vector2D first, Vector2D second) {
      return new Vector2D(first.x + second.x, first.y + second.y);
   }

   public static PointD2 offsetPoint(PointD2 point, Vector2D vector) {
      return new PointD2(point.getX() + vector.x, point.getY() + vector.y);
   }

   public static Vector2D scale(Vector2D vector, double factor) {
      return new Vector2D(vector.x * factor, vector.y * factor);
   }

   public static Vector2D divide(Vector2D vector, double divisor) {
      // Division goes through the checking constructor, so 0 / 0 gives NaN and throws
      // ArgumentOutOfRangeException.
      return new Vector2D(vector.x / divisor, vector.y / divisor);
   }

   public static Vector2D negate(Vector2D vector) {
      return new Vector2D(-vector.x, -vector.y);
   }

   public void copyTo(Vector2D target) {
      target.x = this.x;
      target.y = this.y;
   }

   public Vector2D copy() {
      Vector2D result = new Vector2D();
      this.copyTo(result);
      return result;
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   private boolean equalsVector(Vector2D other) {
      // Compares the components with == exactly, with no tolerance, so 0.0 and −0.0 count as equal
      // here.
      return other.x == this.x && other.y == this.y;
   }

   @Override
   public int hashCode() {
      return HashUtils.combine(this.x, this.y);
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectUtils.isSameReference(null, obj)) {
         return false;
      } else if (ObjectUtils.isSameReference(this, obj)) {
         return true;
      } else if (!(obj instanceof Vector2D)) {
         return false;
      } else {
         return this.equalsVector((Vector2D)obj);
      }
   }

   @Override
   public Object Clone() {
      return this.copy();
   }

   @Override
   public void CloneTo(Object target) {
      // The target is cast to Vector2D, so any other type throws ClassCastException.
      this.copyTo((Vector2D)target);
   }
}
