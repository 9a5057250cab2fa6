/*
 * Groups text lines under a double row key. Each group is held both in its own dictionary for
 * lookup by key and in the base map for lookup by position.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout3;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericMap;

/**
 * Map of line groups by row.
 */
public class RowMap extends GenericMap<Double, LineGroup> {
    private Dictionary2<Double, LineGroup> groups;

    RowMap() {
        super();
        this.groups = new Dictionary2<Double, LineGroup>();
    }

    /**
     * The first line for a key creates the group and registers it in both maps, which keeps them
     * in step; later lines with an equal key join that group.
     */
    public void addLine(double key, TextLine line) {
        LineGroup list = this.groups.get(key);
        if (list == null) {
            list = new LineGroup();
            this.groups.addItem(key, list);
            super.addItem(key, list);
        }
        list.addItem(line);
    }

    public LineGroup getGroup(double row) {
        return this.groups.get(row);
    }

    public LineGroup getGroupAt(int index) {
        return this.getValues().get_Item(index);
    }
}
