/*
 * Holds chart elements in insertion order and passes counting, adding, clearing, index lookup and
 * enumeration to one internal list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ObjectCollection implements IGenericEnumerable<ChartElementBase> {
    /**
     * Assigned only here, so every method and iterator works on the same list.
     */
    private List<ChartElementBase> items = new List<>();

    public int count() {
        return this.items.size();
    }

    public void add(ChartElementBase chartElementBase) {
        this.items.addItem(chartElementBase);
    }

    public void clear() {
        this.items.clear();
    }

    public final int indexOf(ChartElementBase chartElementBase) {
        return this.items.indexOf(chartElementBase);
    }

    @Override
    public IGenericEnumerator<ChartElementBase> iterator() {
        return this.items.iterator();
    }
}
