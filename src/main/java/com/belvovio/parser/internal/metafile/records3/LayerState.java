/*
 * Holds a bounded record's color-space rectangle, left and top as longs, mode and depth as ints,
 * and a PathObject filter. Equality checks the inherited fields and then each of these in turn,
 * stopping at the first mismatch; hashCode mixes them in the same order with the multiplier 397.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.PathObject;

public class LayerState extends BoundedRecord {
  private Rectangle2 colorSpace;
  private long left;
  private long top;
  private int mode;
  private int depth;
  private PathObject filter;

  public LayerState(EmfRecord2 source) {
     super(source);
  }

  public final Rectangle2 getColorSpace() {
     return this.colorSpace;
  }

  public final void setColorSpace(Rectangle2 value) {
     this.colorSpace = value;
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

  public final int getMode() {
     return this.mode;
  }

  public final void setMode(int value) {
     this.mode = value;
  }

  public final int getDepth() {
     return this.depth;
  }

  public final void setDepth(int value) {
     this.depth = value;
  }

  public final PathObject getFilter() {
     return this.filter;
  }

  public final void setFilter(PathObject value) {
     this.filter = value;
  }

  protected final boolean equalsFields(LayerState other) {
     // The filter is checked last through ObjectUtils.referenceOrEquals, the same helper used for
     // the rectangle.
     return !super.equalsFields(other) ? false : (!ObjectUtils.referenceOrEquals(this.colorSpace, other.colorSpace) ? false : (this.left != other.left ? false : (this.top != other.top ? false : (this.mode != other.mode ? false : (this.depth != other.depth ? false : ObjectUtils.referenceOrEquals(this.filter, other.filter))))));
  }

   @Override
  public boolean equals(Object obj) {
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((LayerState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // Left is a long and is cut to its low 32 bits before being mixed in.
     hash = (hash * prime ^ (this.colorSpace != null ? this.colorSpace.hashCode() : 0)) * prime ^ (int)this.left;
     // Mode is already an int and goes in unchanged; with hash 0 and top 0, mode 2 gives (0 * 397)
     // ^ 2 = 2.
     hash = (hash * prime ^ (int)this.top) * prime ^ this.mode;
     hash = hash * prime ^ this.depth;
     // A null filter contributes 0.
     return hash * prime ^ (this.filter != null ? this.filter.hashCode() : 0);
  }
}
