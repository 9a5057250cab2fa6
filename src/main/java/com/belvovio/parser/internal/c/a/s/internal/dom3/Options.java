/*
 * Holds named configuration values, accepting only names registered in its key set and rejecting
 * any other name with a ConfigurationException. The constructor registers the error-handler and
 * format-pretty-print keys and gives only the latter a value, false. Values live in a dictionary
 * separate from the key set, so a name can be registered yet have no value; get returns null for
 * such a name, and the iterator, which walks only the dictionary, leaves it out.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class Options implements IGenericEnumerable<KeyValuePair<String,Object>>, Configuration {
    private KeySet keys = new KeySet();
    private Dictionary<String, Object> values = new Dictionary<String,Object>();

    public Options() {
        // Keys must be registered before set is called, because set throws for any name not yet in
        // the key set.
        keys.add("error-handler");
        keys.add("format-pretty-print");
        set("format-pretty-print", false);
    }


    /**
     * Overwrites the entry when the name already has a value and adds a new entry otherwise.
     */
    public final void set(String name, Object value) {
        if (!isKnown(name, value)) {
            throw new ConfigurationException((byte) 9);
        } else if (values.containsKey(name)) {
            values.set_Item(name, value);
        } else {
            values.addItem(name, value);
        }
    }

    @Override
    public final Object get(String name) {
        if (getKeys().contains(name)) {
            if (values.containsKey(name)) {
                return values.get_Item(name);
            } else {
                return null;
            }
        } else {
            throw new ConfigurationException((byte) 8);
        }
    }


    /**
     * Only the name is checked; the value argument is not consulted.
     */
    public final boolean isKnown(String name, Object x2) {
        return getKeys().contains(name);
    }

    public final KeyRegistry getKeys() {
        return keys;
    }


    @Override
    public final IGenericEnumerator<KeyValuePair<String,Object>> iterator() {
        return values.iterator();
    }



    private static class KeySet implements KeyRegistry {
        private List<String> items;

        /**
         * Does not check for duplicates, so adding a name twice stores it twice.
         */
        public final void add(String name) {
            getItems().addItem(name);
        }


        @Override
        public final boolean contains(String name) {
            return getItems().containsItem(name);
        }

        /**
         * Creates the list on first use, so a KeySet with nothing added still answers contains
         * with false.
         */
        private List<String> getItems() {
            if (items == null) {
                items = new List<String>();
            }
            return items;
        }


        @Override
        public final IGenericEnumerator<String> iterator() {
            return getItems().iterator();
        }

    }
}
