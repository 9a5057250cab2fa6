package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.dom3.KeyRegistry;

/**
 * Specifies a collection of strings.
 */
public class StringCollection2 implements KeyRegistry {

    /**
     * Created lazily on first access and not synchronized.
     */
    private List<String> strings;

    /**
     * Returns the number of strings in a collection.
     *
     * @return The number of strings in a collection.
     */
    public final int size8() {
        // Creates the empty list if needed, so an unused collection reports 0.
        return getList().size();
    }

    /**
     * Confirms that a string exists in a collection.
     *
     * @param value The string to find.
     *
     * @return true if the string is found; otherwise, false.
     */
    @Override
    public final boolean contains(String value) {
        return getList().containsItem(value);
    }

    private List<String> getList() {
        if (strings == null) {
            strings = new List<String>();
        }

        return strings;
    }

    @Override
    public final IGenericEnumerator<String> iterator() {
        return getList().iterator();
    }

    /**
     * Gets the string at the specified index.
     *
     * @param index The index of the string to retrieve.
     * @return A string at the specified index.
     */
    public final String item(int index) {
        // Indexing is delegated to the list, so an index outside 0 to size8()-1 throws the list's
        // error.
        return getList().get_Item(index);
    }
}
