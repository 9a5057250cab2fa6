package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.SingleHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.engine.core.base.internal.geometry.FloatDimension;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.events2.Readonly;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

@Marker
public class SizeF2 extends TypedWrapper {
  /**
   * Every instance starts with its own zero-size FloatDimension, so the public constructors write
   * into a fresh object and never share state through this field.
   */
  private java.awt.geom.Dimension2D size = new FloatDimension(0, 0);
  /**
   * This shared instance is mutable through setWidth and setHeight, so a caller that changes it
   * changes the value seen by every other user of empty.
   */
  public static com.belvovio.parser.internal.text.sst.SizeF2 empty = new com.belvovio.parser.internal.text.sst.SizeF2();

  /**
   * Initializes a new instance of the SizeF2 class.
   */
  public SizeF2() {
  }

  /**
   * Keeps the given Dimension2D itself rather than copying it, so later changes to either object
   * show in the other.
   */
  private SizeF2(java.awt.geom.Dimension2D v) {
    this.size = v;
  }

  /**
   * Adds the width and height of one SizeF2 structure to the width and height of another SizeF2 structure.
   *
   * @param sz1 A SizeF2 structure to add to another SizeF2 structure.
   * @param sz2 A SizeF2 structure to add to another SizeF2 structure.
   * @return SizeF2
   */
  public static com.belvovio.parser.internal.text.sst.SizeF2 add(com.belvovio.parser.internal.text.sst.SizeF2 sz1, com.belvovio.parser.internal.text.sst.SizeF2 sz2) {
    return new com.belvovio.parser.internal.text.sst.SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
  }

  /**
   * Tests whether two SizeF2 structures are equal.
   *
   * @param sz1 The first SizeF2 structure.
   * @param sz2 The second SizeF2 structure.
   * @return true if sz1 has the same width and height of sz2; otherwise, false.
   */
  public static boolean areEqual(com.belvovio.parser.internal.text.sst.SizeF2 sz1, com.belvovio.parser.internal.text.sst.SizeF2 sz2) {
    return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
  }

  /**
   * Tests whether two SizeF2 structures are different.
   *
   * @param sz1 The first SizeF2 structure.
   * @param sz2 The second SizeF2 structure.
   * @return true if sz1 and sz2 differ either in width or height; false if sz1 and sz2 have the same width and height.
   */
  public static boolean notEqual(com.belvovio.parser.internal.text.sst.SizeF2 sz1, com.belvovio.parser.internal.text.sst.SizeF2 sz2) {
    return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();
  }

  /**
   * Subtracts the width and height of one SizeF2 structure from the width and height of another SizeF2 structure.
   *
   * @param sz1 The SizeF2 structure to the left of the subtraction operator.
   * @param sz2 The SizeF2 structure to the right of the subtraction operator.
   * @return SizeF2
   */
  public static com.belvovio.parser.internal.text.sst.SizeF2 subtract(com.belvovio.parser.internal.text.sst.SizeF2 sz1, com.belvovio.parser.internal.text.sst.SizeF2 sz2) {
    return new com.belvovio.parser.internal.text.sst.SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
  }

  public static com.belvovio.parser.internal.text.sst.PointF2 toPointF(com.belvovio.parser.internal.text.sst.SizeF2 s) {
    return new com.belvovio.parser.internal.text.sst.PointF2(s.getWidth(), s.getHeight());
  }

  /**
   * Initializes a new instance of the SizeF2 class from the specified PointF2 structure.
   *
   * @param pt The point whose coordinates become the width and height.
   */
  public SizeF2(com.belvovio.parser.internal.text.sst.PointF2 pt) {
    this.size.setSize(pt.getX(), pt.getY());
  }

  /**
   * Initializes a new instance of the SizeF2 class from the specified existing SizeF2 structure.
   *
   * @param s The size to copy.
   */
  public SizeF2(com.belvovio.parser.internal.text.sst.SizeF2 s) {
    this.size.setSize(s.getWidth(), s.getHeight());
  }

  /**
   * Initializes a new instance of the SizeF2 class from the specified dimensions.
   *
   * @param width The width.
   * @param height The height.
   */
  public SizeF2(float width, float height) {
    this.size.setSize(width, height);
  }

  @Readonly(false)
  public boolean isEmpty() {
    return (this.getWidth() == 0) && (this.getHeight() == 0);
  }

  public float getWidth() {
    // The cast narrows the double kept by Dimension2D back to float, which FloatDimension already
    // stores.
    return (float) size.getWidth();
  }

  public void setWidth(float value) {
    this.size.setSize(value, this.size.getHeight());
  }

  public float getHeight() {
    return (float) this.size.getHeight();
  }

  public void setHeight(float value) {
    this.size.setSize(this.size.getWidth(), value);
  }

  @Override
  public int hashCode() {
    // Both values are truncated to int before the XOR, so sizes such as 2.2 by 3 and 2.7 by 3
    // share a hash; equal sizes still always hash alike.
    return (int) getWidth() ^ (int) getHeight();
  }

  public com.belvovio.parser.internal.text.sst.PointF2 getPointF() {
    return new com.belvovio.parser.internal.text.sst.PointF2((float) this.size.getWidth(), (float) this.size.getHeight());
  }

  public com.belvovio.parser.internal.text.sst.Size2 toSize() {
    // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0.
    int w = (int) this.getWidth();
    int h = (int) this.getHeight();
    return new com.belvovio.parser.internal.text.sst.Size2(w, h);
  }

  @Override
  public String toString() {
    // The doubled braces give literal braces around the text, and the numbers follow the current
    // culture's format.
    return StringUtils.format("{{Width={0}, Height={1}}}", SingleHelper.toString(this.getWidth(), CultureInfo2.getCurrent()), SingleHelper.toString(this.getHeight(), CultureInfo2.getCurrent()));
  }

  public static com.belvovio.parser.internal.text.sst.SizeF2 plus(com.belvovio.parser.internal.text.sst.SizeF2 lSize, com.belvovio.parser.internal.text.sst.SizeF2 rSize) {
    return new com.belvovio.parser.internal.text.sst.SizeF2(lSize.getWidth() + rSize.getWidth(), lSize.getHeight() + rSize.getHeight());
  }

  public static com.belvovio.parser.internal.text.sst.SizeF2 minus(com.belvovio.parser.internal.text.sst.SizeF2 lSize, com.belvovio.parser.internal.text.sst.SizeF2 rSize) {
    return new com.belvovio.parser.internal.text.sst.SizeF2(lSize.getWidth() - rSize.getWidth(), lSize.getHeight() - rSize.getHeight());
  }

  public static com.belvovio.parser.internal.text.sst.SizeF2 fromDimension2D(java.awt.geom.Dimension2D d) {
    // A null dimension yields a new zero size instead of failing, while toDimension2D maps null
    // back to null.
    if (d == null) {
      return new com.belvovio.parser.internal.text.sst.SizeF2(0, 0);
    }
    return new com.belvovio.parser.internal.text.sst.SizeF2(d);
  }
  public static java.awt.geom.Dimension2D toDimension2D(com.belvovio.parser.internal.text.sst.SizeF2 s) {
    if (s == null) {
      return null;
    }
    // Returns the live backing object, not a copy; setting its size changes this SizeF2 as well.
    return s.size;
  }

  /**
   * Overwrites the target's values in place instead of handing it this size's backing object.
   */
  public void copyTo(com.belvovio.parser.internal.text.sst.SizeF2 otherSize) {
    otherSize.setWidth(this.getWidth());
    otherSize.setHeight(this.getHeight());
  }

  public com.belvovio.parser.internal.text.sst.SizeF2 copy() {
    SizeF2 sizeCopy = new SizeF2();
    this.copyTo(sizeCopy);
    return sizeCopy;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean isSameSize(com.belvovio.parser.internal.text.sst.SizeF2 other) {
    // Exact float comparison: 0.1f+0.2f may not equal 0.3f, and NaN never equals itself, so such a
    // size is unequal to its own copy.
    return other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
  }

  @Override
  public boolean equals(Object obj) {
    if (TypeUtils.isSameReference(null, obj)) {
      return false;
    }
    if (TypeUtils.isSameReference(this, obj)) {
      return true;
    } else if (!(obj instanceof com.belvovio.parser.internal.text.sst.SizeF2)) {
      return false;
    }
    return isSameSize((com.belvovio.parser.internal.text.sst.SizeF2) obj);
  }

  public static boolean isEqual(com.belvovio.parser.internal.text.sst.SizeF2 lSize, com.belvovio.parser.internal.text.sst.SizeF2 rSize) {
    // Throws NullPointerException when lSize is null, since equals is called on it.
    return lSize.equals(rSize);
  }

  @Override
  public Object Clone() { return copy(); }
  @Override
  public void CloneTo(Object target) { copyTo((SizeF2) target); }
}
