/*
 * Extends a brush record with four edge coordinates, a width and height, and a DibImage. Equality
 * compares the inherited fields, then the six longs in order, then the image; hashCode mixes the
 * same values pairwise with the multiplier 397.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

public class MatrixState extends BrushBaseRecord {
  private long left;
  private long top;
  private long right;
  private long bottom;
  private long width;
  private long height;
  private DibImage matrix;

  public MatrixState(EmfRecord2 source) {
     super(source);
  }

  public final long getLeft() {
     return this.left;
  }

  public final void setLeft(long value) {
     this.left = value;
  }

  public final long getTop() {
     return this.top;
  }

  public final void setTop(long value) {
     this.top = value;
  }

  public final long getRight() {
     return this.right;
  }

  public final void setRight(long value) {
     this.right = value;
  }

  public final long getBottom() {
     return this.bottom;
  }

  public final void setBottom(long value) {
     this.bottom = value;
  }

  public final long getWidth() {
     return this.width;
  }

  public final void setWidth(long value) {
     this.width = value;
  }

  /**
   * Width and height are stored independently of the edges; nothing here computes them from right
   * - left or bottom - top, so they may disagree.
   */
  public final long getHeight() {
     return this.height;
  }

  public final void setHeight(long value) {
     this.height = value;
  }

  public final DibImage getMatrix() {
     return this.matrix;
  }

  public final void setMatrix(DibImage value) {
     this.matrix = value;
  }

  protected final boolean equalsFields(MatrixState other) {
     // Every long must match exactly before the image is compared, so a differing coordinate
     // settles the result without touching the DibImage.
     return !super.equalsFields(other) ? false : (this.left != other.left ? false : (this.top != other.top ? false : (this.right != other.right ? false : (this.bottom != other.bottom ? false : (this.width != other.width ? false : (this.height != other.height ? false : ObjectUtils.referenceOrEquals(this.matrix, other.matrix)))))));
  }

   @Override
  public boolean equals(Object obj) {
     // Only objects of the same runtime type reach equalsFields.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((MatrixState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // With a super hash of 0, left 1 and top 2 this gives (0 ^ 1) * 397 ^ 2 = 399.
     hash = (hash * prime ^ (int)this.left) * prime ^ (int)this.top;
     hash = (hash * prime ^ (int)this.right) * prime ^ (int)this.bottom;
     hash = (hash * prime ^ (int)this.width) * prime ^ (int)this.height;
     // A null image contributes 0.
     return hash * prime ^ (this.matrix != null ? this.matrix.hashCode() : 0);
  }
}
