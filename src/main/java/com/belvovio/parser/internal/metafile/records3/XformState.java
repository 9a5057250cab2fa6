/*
 * Abstract base that gives a record a single Matrix2 transform, with toString, equality and
 * hashing extended by that value. Its constructor is protected, so only subclasses create it, and
 * because equals compares runtime types, two different subclasses never compare equal.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;

public abstract class XformState extends EmfRecord2 {
  private Matrix2 xform;

  protected XformState(EmfRecord2 source) {
     super(source);
  }

  public final Matrix2 getXform() {
     return this.xform;
  }

  public final void setXform(Matrix2 value) {
     this.xform = value;
  }

   @Override
  public String toString() {
     // Appends the transform after the base record's text, taking the base text as {0} and the
     // transform as {1}.
     return StringHelper.format("{0}, Xform: {1}", new Object[]{super.toString(), this.getXform()});
  }

  protected final boolean equalsFields(XformState other) {
     return !super.equalsFields(other) ? false : ObjectUtils.referenceOrEquals(this.xform, other.xform);
  }

   @Override
  public boolean equals(Object obj) {
     // The check uses the actual runtime type, so instances of two different subclasses are
     // unequal even with the same transform.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((XformState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // A null transform contributes 0 to the hash.
     return hash * prime ^ (this.xform != null ? this.xform.hashCode() : 0);
  }
}
