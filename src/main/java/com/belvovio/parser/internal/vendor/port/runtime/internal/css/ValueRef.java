/*
 * Abstract rule bound to a context, a parent rule and a kind code; getOwner returns the context
 * itself. Subclasses supply getValue. equals returns false for null, true for the same instance,
 * false for a different runtime class, and otherwise requires matching value and kind. hashCode
 * uses the same two fields, so refs that are equal also hash equal.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.port.runtime.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssContext;

public abstract class ValueRef implements CssRule {
   private CssContext context;
   private CssRule parent;
   private short kind;

   public ValueRef(CssContext context, CssRule parent, short kind) {
      this.context = context;
      this.parent = parent;
      this.kind = kind;
   }

   @Override
   public final short getKind() {
      return this.kind;
   }

   @Override
   public abstract String getValue();

   public final CssContext getTarget() {
      return this.context;
   }

   @Override
   public final CssRuleSet getOwner() {
      return this.context;
   }

   @Override
   public final CssRule getParent() {
      return this.parent;
   }

   public final boolean matchesRef(ValueRef other) {
      // Values match when they are the same reference or equal; other must not be null, or
      // getValue throws.
      return !ObjectUtils.referenceOrEquals(this.getValue(), other.getValue()) ? false : this.kind == other.kind;
   }

   @Override
   public int hashCode() {
      String value = this.getValue();
      // A null value adds 0 before the multiply, so the hash then depends only on the kind.
      return (value != null ? value.hashCode() : 0) * 397 ^ ShortHexFormatter.getHashCode(this.kind);
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectUtils.isSameReference(null, obj)) {
         return false;
      }
      if (ObjectUtils.isSameReference(this, obj)) {
         return true;
      }
      return ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.matchesRef((ValueRef)obj);
   }
}
