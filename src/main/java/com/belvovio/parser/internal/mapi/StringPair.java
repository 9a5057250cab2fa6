/*
 * Value-type pair of two strings with copy, clone and equality support built on the Struct base.
 * copy, clone and Clone each build a new pair through copyTo, and equals compares both fields with
 * null-aware equality.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.system.Struct;

class StringPair extends Struct {
    public StringPair() {
    }

    StringPair(String str1, String str2) {
        this.first = str1;
        this.second = str2;
    }

    String first;
    String second;

    /**
     * Overwrites both fields of the target, which must be non-null.
     */
    public void copyTo(StringPair value) {
        value.first = this.first;
        value.second = this.second;
    }

    public StringPair copy() {
        StringPair result = new StringPair();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(StringPair obj) {
        return (ObjectHelper.areEqual(obj.first, this.first) && ObjectHelper.areEqual(obj.second, this.second));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes second and then first with factor 31 and hashes null as 0; equal pairs hash alike
        // because equals compares the same two fields.
        result = prime * result + ((this.second == null) ? 0 : this.second.hashCode());
        result = prime * result + ((this.first == null) ? 0 : this.first.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here; without them, the next check
        // returns false.
        assert ((obj) != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof StringPair)) {
            return false;
        }

        return fieldsEqual((StringPair) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * obj must be a StringPair, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        final StringPair targetCasted = (StringPair) obj;
        copyTo(targetCasted);
    }

}
