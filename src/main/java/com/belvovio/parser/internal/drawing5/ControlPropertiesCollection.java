/*
 * Stores a control's properties as string name/value pairs in one Dictionary and exposes add,
 * remove, lookup, overwrite, key listing, count and iteration over it. Each operation passes
 * straight through to the dictionary.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;

/**
 * Represents a collection of the properties of the Control object.
 */
public class ControlPropertiesCollection implements IControlPropertiesCollection {
    /**
     * Package-private, so other classes in this package can reach the dictionary directly.
     */
    Dictionary<String, String> values = new Dictionary<String, String>();

    ControlPropertiesCollection() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void add(String name, String value) {
        values.addItem(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void remove(String name) {
        values.removeItemByKey(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String get_Item(String name) {
        // The one-element array serves as an out parameter for tryGetValue. When the name is
        // absent it keeps null, so a missing property returns null instead of throwing.
        String[] output = new String[]{null};
        values.tryGetValue(name, output);
        return output[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void set_Item(String name, String value) {
        values.set_Item(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericCollection<String> getNamesOfProperties() {
        // Returns the dictionary's key collection directly rather than building a separate list.
        return values.getKeys();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void clear() {
        values.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        return values.size();
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<String, String>> iterator() {
        return values.iterator();
    }

    public final IGenericEnumerator<KeyValuePair<String, String>> iteratorJava() {
        return values.iteratorJava();
    }
}
