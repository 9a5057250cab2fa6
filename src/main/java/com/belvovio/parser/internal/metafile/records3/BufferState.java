/*
 * Keeps a styled object's color-space rectangle, flags and raw byte payload, with value equality
 * and hashing over those fields layered on the inherited ones. equals rejects null and any object
 * of another runtime type, then equalsFields compares the base fields, the rectangle, the flags
 * and finally the byte arrays.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class BufferState extends MetaStyledObject {
  private Rectangle2 colorSpace;
  private long flags;
  private byte[] data;

  public BufferState(EmfRecord2 source) {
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

  /**
   * Hands back the array held by this object, not a copy, so editing it alters later equality and
   * hash results.
   */
  public final byte[] getData() {
     return this.data;
  }

  public final void setData(byte[] value) {
     this.data = value;
  }

  protected final boolean equalsFields(BufferState other) {
     // The byte arrays are compared last, after the cheaper scalar and rectangle checks have
     // passed.
     return !super.equalsFields(other) ? false : (!ObjectUtils.referenceOrEquals(this.colorSpace, other.colorSpace) ? false : (this.flags != other.flags ? false : GraphicsUtils2.arraysEqual(this.data, other.data)));
  }

   @Override
  public boolean equals(Object obj) {
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((BufferState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     hash = (hash * prime ^ (this.colorSpace != null ? this.colorSpace.hashCode() : 0)) * prime ^ (int)this.flags;
     // (int) on flags keeps only its low 32 bits, so flags 1 and 0x100000001 hash alike yet still
     // compare unequal in equals.
     return hash * prime ^ (this.data != null ? ArrayHelper2.asHashable(this.data).hashCode() : 0);
  }
}
