/*
 * A key that pairs an integer id with a name. Equality and hash code both use the two fields, and
 * names are compared by reference or equals, so two null names match. clone, Clone and deepCopy
 * each return a new key with the same fields, while copyTo and CloneTo overwrite an existing key
 * in place.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class IdNameKey
extends ObservableBase {
    private int id;
    private String name;

    public IdNameKey() {
        this.id = 0;
        this.name = null;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public IdNameKey(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * This overwrites the target's fields. If the target is already stored as a hash key, its hash
     * code changes.
     */
    public void copyTo(IdNameKey target) {
        target.id = this.id;
        target.name = this.name;
    }

    public IdNameKey deepCopy() {
        IdNameKey copy = new IdNameKey();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.deepCopy();
    }

    private boolean equalsValue(IdNameKey other) {
        return other.id == this.id && ObjectUtils.referenceOrEquals(other.name, this.name);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.id, this.name);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument always gives false, before the reference and type checks.
        if (ObjectUtils.isSameReference((Object)null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference((Object)this, obj)) {
            return true;
        }
        if (!(obj instanceof IdNameKey)) {
            return false;
        }
        return this.equalsValue((IdNameKey)obj);
    }

    @Override
    public Object Clone() {
        return this.deepCopy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not an IdNameKey causes a ClassCastException.
        this.copyTo((IdNameKey)target);
    }
}
