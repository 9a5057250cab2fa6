/*
 * Holds a bounded record's color-space rectangle, flags, a count, an index array and a point array
 * as plain settable state, and defines value equality over them. equals screens out null, identity
 * and runtime-type mismatches, then hands off to equalsFields, which checks the inherited fields
 * before these ones; hashCode mixes the same fields in the same order using the multiplier 397.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class ArrayState extends BoundedRecord {
  private Rectangle2 colorSpace;
  private long flags;
  private long count;
  private long[] indices;
  private Point2[] items;

  public ArrayState(EmfRecord2 source) {
     super(source);
  }

  public final Rectangle2 getColorSpace() {
     return this.colorSpace;
  }

  public final void setColorSpace(Rectangle2 value) {
     this.colorSpace = value;
  }

  public final long getFlags() {
     return this.flags;
  }

  public final void setFlags(long value) {
     this.flags = value;
  }

  public final long getCount() {
     return this.count;
  }

  public final void setCount(long value) {
     this.count = value;
  }

  /**
   * Returns the stored array itself, so writes a caller makes into it change what equals and
   * hashCode see afterwards.
   */
  public final long[] getIndices() {
     return this.indices;
  }

  public final void setIndices(long[] value) {
     this.indices = value;
  }

  public final Point2[] getItems() {
     return this.items;
  }

  public final void setItems(Point2[] value) {
     this.items = value;
  }

  protected final boolean equalsFields(ArrayState other) {
     // Stops at the first differing field, inherited ones first; both arrays go through
     // GraphicsUtils2.arraysEqual rather than a reference check.
     return !super.equalsFields(other) ? false : (!ObjectUtils.referenceOrEquals(this.colorSpace, other.colorSpace) ? false : (this.flags != other.flags ? false : (this.count != other.count ? false : (!GraphicsUtils2.arraysEqual(this.indices, other.indices) ? false : GraphicsUtils2.arraysEqual(this.items, other.items)))));
  }

   @Override
  public boolean equals(Object obj) {
     // The runtime-type check means an ArrayState never equals an instance of a subclass, even
     // when every field matches.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((ArrayState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // Each step is (hash * 397) ^ field, because * binds tighter than ^; with a super hash of 1,
     // a null colorSpace and flags 5, this gives (397 * 397) ^ 5 = 157612.
     hash = (hash * prime ^ (this.colorSpace != null ? this.colorSpace.hashCode() : 0)) * prime ^ (int)this.flags;
     hash = (hash * prime ^ (int)this.count) * prime ^ (this.indices != null ? ArrayHelper2.asHashable(this.indices).hashCode() : 0);
     // A null array contributes 0, the same as a null colorSpace.
     return hash * prime ^ (this.items != null ? ArrayHelper2.asHashable((Object)this.items).hashCode() : 0);
  }
}
