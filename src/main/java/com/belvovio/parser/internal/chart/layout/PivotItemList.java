/*
 * Holds pivot item entries in an untyped list and looks them up by their source index, optionally
 * removing the match.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

// 数据透视项列表
class PivotItemList {
    SheetContext2 owner;
    int count;
    ArrayList items = new ArrayList();

    //find by source index
    PivotItemInfo findItem(int index, boolean remove) {
        for (int i = 0; i < items.size(); i++) {
            PivotItemInfo item = (PivotItemInfo) items.get(i);
            if (item.sourceIndex == index) {
                // Only the first match is removed and returned, so later entries with the same
                // index stay in the list.
                if (remove)
                    items.remove(i);
                return item;
            }
        }

        return null;
    }

    boolean isEmpty() {
        return items == null || items.size() == 0;
    }
}
