/*
 * Extends a brush record with a long id and a ColorPalette2 brush; equals compares the inherited
 * fields, then the id, then the brush, and hashCode mixes the id and brush in that order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorPalette2;

public class PatternState extends BrushBaseRecord {
  private long id;
  private ColorPalette2 brush;

  public PatternState(EmfRecord2 source) {
     super(source);
  }

  public final long getId() {
     return this.id;
  }

  public final void setId(long value) {
     this.id = value;
  }

  public final ColorPalette2 getBrush() {
     return this.brush;
  }

  public final void setBrush(ColorPalette2 value) {
     this.brush = value;
  }

  protected final boolean equalsFields(PatternState other) {
     // The cheap id comparison runs before the brush, so differing ids decide the result without
     // calling referenceOrEquals.
     return !super.equalsFields(other) ? false : (this.id != other.id ? false : ObjectUtils.referenceOrEquals(this.brush, other.brush));
  }

   @Override
  public boolean equals(Object obj) {
     // Objects of another runtime type never reach equalsFields.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((PatternState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // The id is cut to its low 32 bits; with a super hash of 0, id 4 and a null brush this gives
     // (0 ^ 4) * 397 ^ 0 = 1588.
     return (hash * prime ^ (int)this.id) * prime ^ (this.brush != null ? this.brush.hashCode() : 0);
  }
}
