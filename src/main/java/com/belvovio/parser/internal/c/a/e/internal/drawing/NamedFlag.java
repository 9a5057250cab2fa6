/*
 * A pair of an enabled flag and a name. It extends Struct, and copy, clone, Clone and CloneTo all
 * route through copyTo, which writes both fields into the destination. Equality and hashCode both
 * use exactly enabled and name, so equal flags hash alike.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shaded.lib.core.system.Struct;

public class NamedFlag extends Struct {

    public boolean enabled;
    public String name;

    public void copyTo(NamedFlag dest) {
        dest.enabled = this.enabled;
        dest.name = this.name;
    }

    public NamedFlag copy() {
        NamedFlag dest = new NamedFlag();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(NamedFlag value) {
        return (value.enabled == this.enabled)
                && (ObjectHelper.equals(value.name, this.name));
    }

    @Override
    public boolean equals(Object value) {
        // With assertions enabled, a null argument fails here; otherwise the next check returns
        // false.
        assert value != null;
        if (ObjectHelper.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof NamedFlag)) {
            return false;
        }
        return isEqualTo((NamedFlag) value);
    }

    @Override
    public int hashCode() {
        return 31 * (this.enabled ? 1 : 0) + (this.name != null ? this.name.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        this.copyTo((NamedFlag) value);
    }
}
