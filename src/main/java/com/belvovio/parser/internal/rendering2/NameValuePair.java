/*
 * A name with an optional value, both set only in the constructor, that compares by content:
 * equals accepts only instances of exactly this class and hands off to sameAs, which compares both
 * fields, while hashCode combines the two field hashes.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

class NameValuePair
{
    private String name;
    private String value;

    NameValuePair(String name, String value) {
        // Only the name goes through this check; the value is stored as given and may be null.
        StringHelper.checkArgument(name);
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (NodeUtils.referenceEquals(obj, null)) {
            return false;
        }

        if (NodeUtils.referenceEquals(obj, this)) {
            return true;
        }
        if (obj.getClass() != NameValuePair.class) {
            return false;
        }
        return this.sameAs((NameValuePair)obj);
    }

    @Override
    public int hashCode() {
        // The name hash times 397 is XORed with the value hash; a null value hashes to 0
        // because equals accepts a null value.
        return this.name.hashCode() * 397 ^ (this.value == null ? 0 : this.value.hashCode());
    }

    /**
     * Compares name and value with MessageFormatter.areEqual, returning false for null and true
     * for the same instance; usable directly when the argument is already typed.
     */
    final boolean sameAs(NameValuePair ob) {
        if (NodeUtils.referenceEquals(ob, null)) {
            return false;
        } else if (NodeUtils.referenceEquals(ob, this)) {
            return true;
        } else {
            return MessageFormatter.areEqual(ob.name, this.name) && MessageFormatter.areEqual(ob.value, this.value);
        }
    }

    final String getName() {
        return this.name;
    }

    final String getValue() {
        return this.value;
    }
}
