/*
 * Collects LayoutNode4 children through arrange and offers two cached, filtered views of the Link
 * items from getChildren(). One view keeps items whose weight is not NaN. The other keeps one item
 * per kind, name and index among those whose rank is not NaN. Each view is built on first request
 * and stored, and the getters rebuild it only while its field is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.RuleCollection;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class RecordCollection extends LayoutNode2 {
    private List<LayoutNode4> children5;
    private Link[] uniqueCache;
    private Link[] visibleCache;

    public RecordCollection(RuleCollection rules) {
        children5 = new List<LayoutNode4>();
    }

    @Override
    public void arrange(LayoutNode4 node, SmartArtTreeNode space) {
        // The node is appended and re-parented to this collection.
        children5.addItem(node);
        node.setParent(this);
    }

    public final Link[] getVisibleItems() {
        if (visibleCache == null) {
            List<Link> descendants = new List<Link>();
            Iterator<Link> iterator = getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    Link descendant = iterator.next();
                    // A NaN weight leaves an item out of the visible view, and any other weight,
                    // including 0, keeps it.
                    if (!DoubleHelper.isNaN(descendant.getWeight())) {
                        descendants.addItem(descendant);
                    }
                }
            } finally {
                // The iterator is disposed in finally only when it implements IDisposable, so it
                // is released even if a getter throws mid-loop.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // The stored array is returned as is on later calls, so every caller sees the same
            // array instance.
            visibleCache = descendants.toArray(new Link[0]);
        }
        return visibleCache;
    }

    public final Link[] getUniqueItems() {
        if (uniqueCache == null) {
            List<Link> descendants = new List<Link>();
            Iterator<Link> iterator = getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    Link descendant = iterator.next();
                    if (!DoubleHelper.isNaN(descendant.getRank())) {
                        boolean exists = false;
                        // Kept items are searched linearly, and a duplicate must match on kind,
                        // name compared with StringHelper.areEqual, and index.
                        for (int i = 0; i < descendants.size(); i++) {
                            Link otherDescendant = descendants.get_Item(i);
                            if (otherDescendant.getKind() == descendant.getKind() && StringHelper.areEqual(otherDescendant.getName(), descendant.getName()) && otherDescendant.getIndex() == descendant.getIndex()) {
                                exists = true;
                                // keep the entry with the lower rank
                                if (descendant.getRank() < otherDescendant.getRank()) {
                                    // Example: ranks 3 then 1 for the same key put the rank-1 item
                                    // into the first item's slot, and equal ranks keep the earlier
                                    // item.
                                    descendants.set_Item(i, descendant);
                                }

                                break;
                            }
                        }

                        if (!exists) {
                            descendants.addItem(descendant);
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }

            uniqueCache = descendants.toArray(new Link[0]);
        }

        return uniqueCache;
    }
}
