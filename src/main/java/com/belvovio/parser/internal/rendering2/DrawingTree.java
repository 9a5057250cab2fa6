/*
 * Keeps an ordered list of ElementTable items and combines them with NumberListParser's union and
 * intersect, so that a merged item replaces the items it absorbed. Callers fill the list through
 * the constructors or add, then merge, intersect, transform or close every item in place, while
 * getItems hands out a copy of the list.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import java.util.ArrayList;

final class DrawingTree {

    /**
     * Initializes a new instance of the <seealso cref="DrawingTree"/>
     * class.
     */
    DrawingTree() {
    }

    DrawingTree(ElementTable drawingTree) {
        this();
        ListHelper.add(items, drawingTree);
    }

    DrawingTree(ElementTable drawingTree1, ElementTable drawingTree2) {
        this();
        ListHelper.add(items, drawingTree1);
        ListHelper.add(items, drawingTree2);
    }

    DrawingTree(DrawingTree list) {
        this();
        ListHelper.addAll(items, list.items);
    }

    /**
     * Iterates over a snapshot because items changes inside the loop. After each union that
     * collapses to one element, the result becomes the item being merged, so it keeps absorbing
     * later entries: with [A, B] and a new C overlapping both, A and C give [B, AC], then B and AC
     * give [BAC]. The argument is appended unchanged only when no union collapsed.
     */
    final void mergeItem(ElementTable drawingTree) {
        boolean f = false;
        ArrayList<ElementTable> a;
        a = ListHelper.copy(items);

        for (int i = 0; i < a.size(); i++) {
            ElementTable g;
            g = a.get(i);

            DrawingTree u;
            u = NumberListParser.union(g, drawingTree);

            if (u.getCount() == 1) {
                f = true;
                items.remove(g);
                // On the first merge the incoming item is not in the list yet, so nothing is
                // removed; on later merges this drops the previous merged result.
                items.remove(drawingTree);
                drawingTree = u.getItem(0);
                ListHelper.add(items, drawingTree);
            }
        }

        if (!f) {
            ListHelper.add(items, drawingTree);
        }
    }

    final void mergeAll(DrawingTree list) {
        for (ElementTable r : list.items) {
            mergeItem(r);
        }
    }

    final void add(ElementTable r) {
        ListHelper.add(items, r);
    }

    final void closeAll(boolean c) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).close(true);
        }
    }

    final void transformAll(Matrix2 s) {
        for (ElementTable r : items) {
            r.transform(s);
        }
    }

    final ArrayList<ElementTable> getItems() {
        return ListHelper.copy(items);
    }

    /**
     * Each item is replaced by its intersection with the argument, and empty intersections are
     * dropped, so the list can shrink to nothing.
     */
    final void intersectWith(ElementTable drawingTree) {
        ArrayList<ElementTable> a;
        a = new ArrayList<ElementTable>(items.size());

        for (int i = 0; i < items.size(); i++) {
            ElementTable u;
            u = NumberListParser.intersect(drawingTree, getItem(i));

            if (u.getCount() != 0) {
                ListHelper.add(a, u);
            }
        }

        items.clear();
        ListHelper.addAll(items, a);
    }

    /**
     * Gets the number of elements
     */
    final int getCount() {
        return items.size();
    }

    /**
     * The element at the specified index.
     */

    final ElementTable getItem(int index) {
        // Out-of-range indexes raise IllegalArgumentException, not IndexOutOfBoundsException.
        if (index < 0 || index >= items.size()) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }

        return items.get(index);
    }

    private ArrayList<ElementTable> items = new ArrayList<ElementTable>();
}
