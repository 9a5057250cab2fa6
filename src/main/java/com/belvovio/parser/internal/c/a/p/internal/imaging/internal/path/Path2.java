/*
 * Keeps an ordered, doubly linked list of PathItem segments that can grow at either end and be
 * walked forward or backward, plus a method that rebuilds the items into a new path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class Path2 {
    private LinkedList<PathItem> items;

    public Path2() {
        this.items = new LinkedList<>();
    }

    /**
     * Shares the source's list instead of copying it, so later appends, prepends or clears on
     * either path show up in both.
     */
    public Path2(Path2 path) {
        this.items = path.items;
    }

    public int size() {
        return this.items.size();
    }

    public void clear() {
        this.items.clear();
    }

    public void prepend(PathItem item) {
        this.items.addFirst(item);
    }

    /**
     * Walks the source from its tail and prepends each item, which keeps the source order:
     * prepending [A, B] to [C] gives [A, B, C].
     */
    public void prependPath(Path2 path) {
        Iterator<PathItem> i = path.items.descendingIterator();
        while (i.hasNext()) {
            this.prepend(i.next());
        }
    }

    public void append(PathItem item) {
        this.items.addLast(item);
    }

    public void appendPath(Path2 path) {
        for (PathItem item : path.items) {
            this.append(item);
        }
    }

    public Iterator<PathItem> forwardIterator() {
        return this.items.iterator();
    }

    public Iterator<PathItem> reverseIterator() {
        return this.items.descendingIterator();
    }

    // Builds a path that runs through the same segments in reverse order
    public Path2 toAbsolute() {
        // Each segment is re-emitted ending at the previous end point, with cubic control points
        // swapped, and CLOSE items are skipped. For example, M(0,0) L(1,0) L(1,1) yields M(1,1)
        // L(1,0) L(0,0).
        Path2 path = new Path2();
        float x = 0.0f;
        float y = 0.0f;
        for (PathItem item : this.items) {
            float[] coords = item.getCoords();
            switch (item.getType()) {
                case 2: {
                    x = coords[0];
                    y = coords[1];
                    break;
                }
                case 4: {
                    path.prepend(PathItem.lineTo(x, y));
                    x = coords[0];
                    y = coords[1];
                    break;
                }
                case 6: {
                    path.prepend(PathItem.quadTo(coords[0], coords[1], x, y));
                    x = coords[2];
                    y = coords[3];
                    break;
                }
                case 8: {
                    path.prepend(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], x, y));
                    x = coords[4];
                    y = coords[5];
                    break;
                }
            }
        }
        path.prepend(PathItem.moveTo(x, y));
        return path;
    }
}
