/*
 * Maps a fixed array of names to consecutive integer indices starting at a chosen base, and back
 * again. Every constructor funnels into initialize, which fills a dictionary from name to index;
 * indexOf and contains consult that dictionary, while nameAt reads the array directly after
 * subtracting the base. In case-insensitive mode names are folded with the invariant culture both
 * when stored and when looked up.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

public class StringIndexTable {
    public StringIndexTable(String... names) {
        initialize(0, false, names);
    }
    public StringIndexTable(int baseIndex, String... names) {
        initialize(baseIndex, false, names);
    }
    public StringIndexTable(int baseIndex, boolean caseInsensitive, String... names) {
        initialize(baseIndex, caseInsensitive, names);
    }
    private void initialize(int baseIndex, boolean caseInsensitive, String[] names) {
        this.baseIndex = baseIndex;
        // The array is stored as given, and nameAt indexes straight into it.
        this.names = names;
        this.caseInsensitive = caseInsensitive;

        indexByName = new Dictionary<String, Integer>();
        if (this.caseInsensitive) {
            // Example: base 10 with names a and b gives a→10 and b→11, and nameAt(11) then returns
            // b.
            for (int i = 0; i < names.length; i++) {
                indexByName.addItem(Strings.foldCase(names[i], InvariantCulture.getCulture()), i + baseIndex);
            }
        } else {
            for (int i = 0; i < names.length; i++) {
                indexByName.addItem(names[i], i + baseIndex);
            }
        }
    }

    /**
     * The stored Integer is unboxed to int; what happens for an absent name is up to get_Item, so
     * call contains first when the name may be missing.
     */
    public int indexOf(String name) {
        if (caseInsensitive)
            return indexByName.get_Item(Strings.foldCase(name, InvariantCulture.getCulture()));
        else
            return indexByName.get_Item(name);
    }

    /**
     * No range check here: an index below the base or at base plus the array length or beyond
     * throws ArrayIndexOutOfBoundsException from the array access.
     */
    public String nameAt(int i) {
        return names[i - baseIndex];
    }

    public boolean contains(String name) {
        if (caseInsensitive)
            return indexByName.containsKey(Strings.foldCase(name, InvariantCulture.getCulture()));
        else
            return indexByName.containsKey(name);
    }

    String[] names;
    private Dictionary<String, Integer> indexByName;
    /**
     * Field initializers run before the constructor body, and initialize then overwrites both
     * values.
     */
    private int baseIndex = 0;
    private boolean caseInsensitive = false;
}
