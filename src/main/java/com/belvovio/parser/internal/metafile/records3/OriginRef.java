/*
 * Attaches a Size2 origin to a styled object, shows it in toString and includes it in equality and
 * hashing after the inherited state.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class OriginRef extends MetaStyledObject {
  private Size2 origin;

  public OriginRef(EmfRecord2 source) {
     super(source);
  }

  public final Size2 getOrigin() {
     return this.origin;
  }

  public final void setOrigin(Size2 value) {
     this.origin = value;
  }

   @Override
  public String toString() {
     // The {0} and {1} placeholders take the base text and the origin in that order, giving text
     // such as "<base>, Origin: <origin>".
     return StringHelper.format("{0}, Origin: {1}", new Object[]{super.toString(), this.getOrigin()});
  }

  protected final boolean equalsFields(OriginRef other) {
     return !super.equalsFields(other) ? false : ObjectUtils.referenceOrEquals(this.origin, other.origin);
  }

   @Override
  public boolean equals(Object obj) {
     // A different runtime type returns false before any field is read.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((OriginRef)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // A null origin adds 0 to the hash.
     return hash * prime ^ (this.origin != null ? this.origin.hashCode() : 0);
  }
}
