/*
 * Maps each left key to an inner dictionary of entries keyed by the entry's own key. addEntry
 * creates the inner dictionary on first use. A repeated pair keeps the first entry and drops later
 * ones.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

public class KerningPairTable extends Dictionary<Integer, Dictionary<Integer, StringUtils>> {
    public final void addEntry(int leftKey, StringUtils data) {
        if (!super.containsKey(leftKey)) {
            super.set_Item(leftKey, new Dictionary<Integer, StringUtils>());
        }

        Dictionary<Integer, StringUtils> pairs = super.get_Item(leftKey);
        if (!pairs.containsKey(data.key)) {
            pairs.addItem(data.key, data);
        }
    }
}
