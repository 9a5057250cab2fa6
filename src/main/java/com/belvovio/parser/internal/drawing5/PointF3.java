/*
 * A mutable two-float point whose static helpers each return a new point. It also has value-based
 * equality and copy support through the ObservableBase clone methods.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PointF3 extends ObservableBase
{
  public float x;
  public float y;
  /**
   * Only the references are final; the x and y of these shared instances stay writable.
   */
  public static final PointF3 ZERO = new PointF3(0.0F, 0.0F);
  public static final PointF3 ONE = new PointF3(1.0F, 1.0F);

  public PointF3()
  {
  }

  public PointF3(float x, float y)
  {
    this.x = x;
    this.y = y;
  }

  @Override
  public String toString()
  {
    return StringHelper.format("X:{0}, Y:{1}", new Object[] { Float.valueOf(this.x), Float.valueOf(this.y) });
  }

  public final void swap()
  {
    float t = this.x;
    this.x = this.y;
    this.y = t;
  }

  public static PointF3 add(PointF3 p1, PointF3 p2)
  {
    return new PointF3(p1.x + p2.x, p1.y + p2.y);
  }

  public static PointF3 subtract(PointF3 p1, PointF3 p2)
  {
    return new PointF3(p1.x - p2.x, p1.y - p2.y);
  }

  /**
   * The int divisor is widened to float, so (3, 4) divided by 2 gives (1.5, 2), and a divisor of 0
   * yields infinities or NaN rather than an exception.
   */
  public static PointF3 divide(PointF3 p1, int q)
  {
    return new PointF3(p1.x / q, p1.y / q);
  }

  public static PointF3 multiply(PointF3 p1, float q)
  {
    return new PointF3(p1.x * q, p1.y * q);
  }

  public static PointF3 negate(PointF3 p)
  {
    return new PointF3(-p.x, -p.y);
  }

  public static boolean areEqual(PointF3 p1, PointF3 p2)
  {
    // Uses plain float ==, so a point holding NaN never equals itself here, while 0 and -0 compare
    // equal.
    return (p1.x == p2.x) && (p1.y == p2.y);
  }

  public static boolean notEqual(PointF3 p1, PointF3 p2)
  {
    return !areEqual(p1, p2);
  }

  public final PointD2 toPointD()
  {
    return new PointD2(this.x, this.y);
  }

  public final PointF3 scale(float qx, float qy)
  {
    return new PointF3(this.x * qx, this.y * qy);
  }

  /**
   * Works per component, so the min of (1, 5) and (3, 2) is (1, 2), a point neither input holds.
   */
  public static PointF3 min(PointF3 p1, PointF3 p2)
  {
    return new PointF3(MathHelper.min(p1.x, p2.x), MathHelper.min(p1.y, p2.y));
  }

  public static PointF3 max(PointF3 p1, PointF3 p2)
  {
    return new PointF3(MathHelper.max(p1.x, p2.x), MathHelper.max(p1.y, p2.y));
  }

  public final double length()
  {
    // The sum of squares is formed in float before the root, so (3, 4) gives 5, and components
    // above about 1.8e19 overflow to infinity.
    return MathHelper.sqrt(this.x * this.x + this.y * this.y);
  }

  public void copyTo(PointF3 target)
  {
    // Copies x and y only; offsetX and offsetY are not carried over.
    target.x = this.x;
    target.y = this.y;
  }

  public PointF3 copy()
  {
    PointF3 result = new PointF3();
    copyTo(result);
    return result;
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  private boolean equalsPoint(PointF3 point)
  {
    return (point.x == this.x) && (point.y == this.y);
  }

  @Override
  public int hashCode()
  {
    return HashUtils.hash(this.x, this.y);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (ObjectUtils.isSameReference(null, obj))
    {
      return false;
    }

    // Because the same-reference check comes first, an instance equals itself even with NaN
    // components, unlike areEqual.
    if (ObjectUtils.isSameReference(this, obj))
    {
      return true;
    }

    if (!(obj instanceof PointF3))
    {
      return false;
    }

    return equalsPoint((PointF3)obj);
  }

  @Override
  public Object Clone()
  {
    return copy();
  }

  @Override
  public void CloneTo(Object dest)
  {
    // The cast throws ClassCastException when dest is not a PointF3.
    copyTo((PointF3)dest);
  }

  /**
   * Kept apart from x and y: equals, hashCode, copy and toString ignore them.
   */
  public float offsetX;
  public float offsetY;
    
  private boolean valuesEqual(final PointF3 pointF) {
    return pointF.offsetX == this.offsetX && pointF.offsetY == this.offsetY;
  }
}
