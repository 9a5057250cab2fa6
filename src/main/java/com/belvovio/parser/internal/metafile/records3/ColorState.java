/*
 * Adds a single color-space rectangle to a bounded record and folds it into equality and hashing
 * after the inherited fields.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

public class ColorState extends BoundedRecord {
  private Rectangle2 colorSpace;

  public ColorState(EmfRecord2 source) {
     super(source);
  }

  public final Rectangle2 getColorSpace() {
     return this.colorSpace;
  }

  public final void setColorSpace(Rectangle2 value) {
     this.colorSpace = value;
  }

  protected final boolean equalsFields(ColorState other) {
     return !super.equalsFields(other) ? false : ObjectUtils.referenceOrEquals(this.colorSpace, other.colorSpace);
  }

   @Override
  public boolean equals(Object obj) {
     // Instances of different runtime types are never equal here, even if both hold the same
     // rectangle.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((ColorState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // A null rectangle contributes 0, so it hashes like a rectangle whose own hash is 0.
     return hash * prime ^ (this.colorSpace != null ? this.colorSpace.hashCode() : 0);
  }
}
