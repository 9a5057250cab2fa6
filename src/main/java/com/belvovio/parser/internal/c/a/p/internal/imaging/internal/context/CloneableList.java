/*
 * Holds a private list of CloneableNode entries; each of the two constructors starts it as a new,
 * empty ObjectList.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class CloneableList {
    private ObjectList<CloneableNode> entries;

    public CloneableList(LoadOptions2 loadOptions) {
        this.entries = new ObjectList<CloneableNode>();
    }

    public CloneableList() {
        this.entries = new ObjectList<CloneableNode>();
    }
}
