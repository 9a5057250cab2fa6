/*
 * Abstract base for items identified by an int key: equals and hashCode look only at key, while
 * subclasses implement matches to compare their own content.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class LayoutItem {
    public int key;

    public LayoutItem() {
        this.key = 0;
    }

    public LayoutItem(int key) {
        this.key = key;
    }

    public LayoutItem(LayoutItem other) {
        this.key = other.key;
    }

    /**
     * The StyleKey override compares content only and ignores key, so two items can match without
     * being equal.
     */
    public abstract boolean matches(LayoutItem other);

    @Override
    public boolean equals(Object obj) {
        LayoutItem that = TypeUtils.asType(obj, LayoutItem.class);
        if (null != that)
            return IntFormatter.areEqual(key, that.key);
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Returning key unchanged keeps the hash consistent with equals, which compares only key.
        return key;
    }
}
