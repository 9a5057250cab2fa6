/*
 * Indexes the font descriptors of one family by the units-per-em value each reports and picks the
 * best one for a requested value. find first tries the exact value together with the family name.
 * Unless an exact name is required, it then tries a fixed series of values with one bit cleared,
 * then zero, then any descriptor at all.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.core.base.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.base.shared.ms.System.IDisposable;

import java.util.Iterator;

public class FontIndex {
    // fields
    private final String familyName;
    /**
     * Each descriptor maps to the value add read from it; adding the same descriptor again
     * overwrites that value.
     */
    private final Dictionary<OpenTypeFont, Integer> indexByDescriptor;

    // constructors
    public FontIndex(String name) {
        super();

        this.familyName = name;
        this.indexByDescriptor = new Dictionary<OpenTypeFont, Integer>();
    }

    // properties
    public final int getCount() {
        return this.indexByDescriptor.size();
    }

    // processing
    public final void add(OpenTypeFont font) {
        this.indexByDescriptor.set_Item(font, font.getUnitsPerEm());
    }

    /**
     * Example for index 13: tries 13 with the family name, then 9, 5, 13 again, 12 and 0 by value
     * alone; a bit that is already clear repeats a value, which can then match a descriptor of
     * another family. Returns null only when the name must match and did not, or when the index is
     * empty.
     */
    public final OpenTypeFont find(int index, boolean exactNameMatch) {
        OpenTypeFont[] result = { null };
        if (this.findByIndexAndName(index, this.familyName, result)) {
            return result[0];
        }

        if (exactNameMatch) {
            return null;
        }

        // each fallback clears a single bit of the requested index
        if (this.findByIndex(index & ~4, result)) {
            return result[0];
        }

        if (this.findByIndex(index & ~8, result)) {
            return result[0];
        }

        if (this.findByIndex(index & ~2, result)) {
            return result[0];
        }

        if (this.findByIndex(index & ~1, result)) {
            return result[0];
        }

        if (this.findByIndex(0, result)) {
            return result[0];
        }

        // Last resort: the first descriptor in the dictionary's iteration order.
        Iterator keys = this.indexByDescriptor.getKeys().iterator();
        try {
            if (!keys.hasNext()) {
                return null;
            }
            return (OpenTypeFont) keys.next();
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(keys, IDisposable.class)) {
                ((IDisposable) keys).dispose();
            }
        }
    }

    /**
     * Returns the first entry in iteration order with the value, ignoring family; the one-element
     * array carries the match back.
     */
    private boolean findByIndex(int index, OpenTypeFont[] result) {
        for (KeyValuePair<OpenTypeFont, Integer> entry : this.indexByDescriptor) {
            if (entry.getValue().intValue() == index) {
                result[0] = entry.getKey();
                return true;
            }
        }

        return false;
    }

    private boolean findByIndexAndName(int index, String name, OpenTypeFont[] result) {
        for (KeyValuePair<OpenTypeFont, Integer> entry : this.indexByDescriptor) {
            if (entry.getValue().intValue() == index && entry.getKey().getFamilyName().equals(name)) {
                result[0] = entry.getKey();
                return true;
            }
        }

        return false;
    }
}
