/*
 * Carries an offset, a length, a raw data array, a code array, a color array derived from the
 * codes, and a position. The codes and colors are coupled: setCodes drops the colors whenever it
 * is given a different array. Equality and hashing cover all six fields after the inherited ones,
 * in declaration order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorRef;

public class CodeState extends StateRecordBase {
  private long offset;
  private long length;
  private byte[] data;
  private int[] codes;
  private ColorRef[] colors;
  private long position;

  public CodeState(EmfRecord2 source) {
     super(source);
  }

  /**
   * Alternative entry point that starts from a metafile rather than from a source record.
   */
  public CodeState(EmfMetafile metafile) {
     super(metafile);
  }

  public final long getOffset() {
     return this.offset;
  }

  public final void setOffset(long value) {
     this.offset = value;
  }

  public final long getLength() {
     return this.length;
  }

  public final void setLength(long value) {
     this.length = value;
  }

  /**
   * Returns the codes array set through setCodes; the data field is a separate array.
   */
  public final int[] getBytes() {
     return this.codes;
  }

  public final void setCodes(int[] value) {
     // a different code array invalidates the derived colors
     if (this.codes != value) {
        this.colors = null;
     }

     this.codes = value;
  }

  public final long getPosition() {
     return this.position;
  }

  public final void setPosition(long value) {
     this.position = value;
  }

  protected final boolean equalsFields(CodeState other) {
     // colors takes part in equality, so two states holding the same codes differ when one still
     // has colors and the other had them cleared by setCodes.
     return !super.equalsFields(other) ? false : (this.offset != other.offset ? false : (this.length != other.length ? false : (!GraphicsUtils2.arraysEqual(this.data, other.data) ? false : (!GraphicsUtils2.arraysEqual(this.codes, other.codes) ? false : (!GraphicsUtils2.arraysEqual(this.colors, other.colors) ? false : this.position == other.position)))));
  }

   @Override
  public boolean equals(Object obj) {
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((CodeState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // Offset and length keep only their low 32 bits; with a super hash of 0, offset 1 and length
     // 2 this gives (0 ^ 1) * 397 ^ 2 = 399.
     hash = (hash * prime ^ (int)this.offset) * prime ^ (int)this.length;
     hash = (hash * prime ^ (this.data != null ? ArrayHelper2.asHashable(this.data).hashCode() : 0)) * prime ^ (this.codes != null ? ArrayHelper2.asHashable(this.codes).hashCode() : 0);
     // A null array, whether data, codes or colors, adds 0 at its step.
     hash = (hash * prime ^ (this.colors != null ? ArrayHelper2.asHashable((Object)this.colors).hashCode() : 0)) * prime ^ (int)this.position;
     return hash;
  }
}
