/*
 * Pairs a name with an integer index; of() maps any null or empty name to the single shared EMPTY
 * instance, which has a null name and index 0, so the index passed with such a name is lost.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class IndexedName {
    private static final IndexedName EMPTY = new IndexedName(null, 0);
    private final int index;
    private final String name;

    protected IndexedName(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static IndexedName of(String name, int index) {
        if (StringHelper.isNullOrEmpty(name)) {
            return getEmpty();
        } else {
            return new IndexedName(name, index);
        }
    }

    public final String getName() {
        return this.name;
    }

    public static IndexedName getEmpty() {
        return EMPTY;
    }

    public final int getIndex() {
        return this.index;
    }
}
