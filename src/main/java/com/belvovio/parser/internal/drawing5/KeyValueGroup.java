/*
 * Holds a named value together with a list of key and value string pairs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

class KeyValueGroup {
    private String Name;

    final String getName() {
        return this.Name;
    }

    final void setName(final String value) {
        this.Name = value;
    }

    private String Value;

    final String getValue() {
        return this.Value;
    }

    final void setValue(final String value) {
        this.Value = value;
    }

    private List<KeyValuePair<String, String>> Pairs;

    /**
     * Returns the stored list itself, so changes made through it change this group.
     */
    final List<KeyValuePair<String, String>> getPairs() {
        return this.Pairs;
    }

    final void setPairs(final List<KeyValuePair<String, String>> value) {
        this.Pairs = value;
    }

    /**
     * Builds a new list from the given pairs rather than storing the enumerable.
     */
    KeyValueGroup(final String name, final String value, final IGenericEnumerable<KeyValuePair<String, String>> pairs) {
        this.setName(name);
        this.setValue(value);
        this.setPairs(new List<KeyValuePair<String, String>>(pairs));
    }

    /**
     * Starts with an empty list created from pairsCount; no pairs are added here, and the
     * two-argument constructor passes zero.
     */
    KeyValueGroup(final String name, final String value, final int pairsCount) {
        this.setName(name);
        this.setValue(value);
        this.setPairs(new List<KeyValuePair<String, String>>(pairsCount));
    }

    KeyValueGroup(final String name, final String value) {
        this(name, value, 0);
    }

    /**
     * Appends with no check for repeated keys, so a key may appear more than once. The list must
     * be set, which every constructor does.
     */
    final void addPair(final String key, final String value) {
        this.getPairs().addItem(new KeyValuePair<String, String>(key, value));
    }
}
