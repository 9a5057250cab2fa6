/*
 * Serves both lookups by delegating to a FontCache built from the given values, and addValue
 * indexes further values into that same cache. sameContent compares two sources by their name
 * indexes only.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

import java.util.Iterator;

public class CffDataSourceImpl extends CffDataSource {
    private final FontCache store;

    public CffDataSourceImpl(CffDataValue[] values) {
        store = new FontCache(values);
    }

    @Override
    public ParseSettings getIndexedData(String name, int index) {
        return store.findFont(name, index);
    }

    @Override
    public FontFamily getDataByName(String name) {
        return store.getFamily(name);
    }

    public void addValue(CffDataValue value) {
        store.indexFont(value);
    }

    /**
     * Two sources match when their name indexes have the same size and, for every key of b, a
     * holds that key with an entry of equal path and name; two empty indexes leave result false.
     */
    public static boolean sameContent(CffDataSourceImpl a, CffDataSourceImpl b) {
        boolean result = false;
        Dictionary<String, FontFileInfo> dictA = a.store.getNameIndex();
        Dictionary<String, FontFileInfo> dictB = b.store.getNameIndex();
        if (dictA.size() != dictB.size()) {
            return false;
        }

        // Equal sizes plus every key of b being present in a mean the key sets are equal, so
        // walking one side is enough.
        Iterator iterator = dictB.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!dictA.containsKey(key)) {
                    return false;
                }
                FontFileInfo a1 = dictA.get_Item(key);
                FontFileInfo b1 = dictB.get_Item(key);
                if (!a1.getPath().equals(b1.getPath()) || !a1.getName().equals(b1.getName())) {
                    result = false;
                    break;
                }
                result = true;
            }
            return result;
        } finally {
            if (iterator != null) {
                ((Dictionary.KeyCollection.Enumerator) iterator).dispose();
            }
        }
    }
}
