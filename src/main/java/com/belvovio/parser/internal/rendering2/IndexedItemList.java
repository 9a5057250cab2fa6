/*
 * Collects drawing shapes into per-key lists and flattens them back into one list in key-index
 * order.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;

import java.util.ArrayList;

// Groups drawing shapes into lists by integer key.
/*package-private*/final class IndexedItemList {
	private SparseLongList<ArrayList<DrawingShape>> itemsByKey =
			new SparseLongList<ArrayList<DrawingShape>>();

    /**
     * Creates the key's list on first use; adding the same shape twice keeps both entries.
     */
    public final void addItem(DrawingShape value, int key) {
        if (itemsByKey.containsKey(key) == false) {
            itemsByKey.put(key, new ArrayList<DrawingShape>());
        }

        ListHelper.add(itemsByKey.get(key), value);
    }

    /**
     * Builds a new list on each call, visiting keys in the sparse list's index order and each
     * key's shapes in the order they were added.
     */
    public final Iterable<DrawingShape> allItems() {
		ArrayList<DrawingShape> list = new ArrayList<DrawingShape>();

        for (int i = 0; i < itemsByKey.getCount(); i++) {
            int key = itemsByKey.keyAt(i);

            for (DrawingShape row : itemsByKey.get(key)) {
                ListHelper.add(list, row);
            }
        }

        return list;
    }

}
