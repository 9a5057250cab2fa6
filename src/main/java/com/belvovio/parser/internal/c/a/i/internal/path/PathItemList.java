/*
 * Wraps a LinkedList of PathItem objects with adds at both ends, bulk append and prepend,
 * iteration and reversal. Items are stored by reference, so appending or prepending another list
 * shares its items rather than copying them.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class PathItemList {
    private LinkedList<PathItem> a;

    public PathItemList() {
        a = new LinkedList<PathItem>();
    }

    public PathItemList(PathItemList ref) {
        a = ref.a;
    }

    public int size() {
        return a.size();
    }

    public void clear() {
        a.clear();
    }

    public void addFirst(PathItem item) {
        a.addFirst(item);
    }

    public void prependAll(PathItemList cloneStart) {
        // Walking the source backwards while adding each item at the front keeps the source order:
        // prepending [A, B] to [C] adds B, then A, giving [A, B, C].
        Iterator<PathItem> iterator = cloneStart.a.descendingIterator();
        while (iterator.hasNext()) {
            addFirst(iterator.next());
        }
    }

    public void addLast(PathItem item) {
        a.addLast(item);
    }

    public void appendAll(PathItemList cloneEnd) {
        for (PathItem pathItem : cloneEnd.a) {
            addLast(pathItem);
        }
    }

    public Iterator<PathItem> iterator() {
        return a.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return a.descendingIterator();
    }

    /**
     * Returns a new path that runs this path backwards: it starts with a move
     * to the original end point and its segments come in reverse order.
     * Close commands are not copied.
     */
    public PathItemList normalize() {
        PathItemList result = new PathItemList();
        float focusX = 0;
        float focusY = 0;
        // focusX and focusY hold the end point of the previous command, which becomes the end
        // point of the reversed segment. A cubic's two control points are swapped so the curve
        // keeps its shape.
        for (PathItem pathItem : a) {
            float[] params = pathItem.getValues();
            switch (pathItem.getType()) {
                case PathItem.TYPE_MOVE:
                    focusX = params[0];
                    focusY = params[1];
                    break;
                case PathItem.TYPE_LINE:
                    result.addFirst(PathItem.lineTo(focusX, focusY));
                    focusX = params[0];
                    focusY = params[1];
                    break;
                case PathItem.TYPE_QUAD:
                    result.addFirst(
                            PathItem.quadTo(params[0], params[1], focusX, focusY)
                    );
                    focusX = params[2];
                    focusY = params[3];
                    break;
                case PathItem.TYPE_CUBIC:
                    result.addFirst(
                            PathItem.cubicTo(params[2], params[3], params[0], params[1], focusX, focusY)
                    );
                    focusX = params[4];
                    focusY = params[5];
                    break;
            }
        }
        // Example: move(0,0), line(1,0), line(1,1) gives move(1,1), line(1,0), line(0,0). A later
        // move only resets the focus without inserting a move, and an empty list yields just a
        // move to (0,0).
        result.addFirst(PathItem.moveTo(focusX, focusY));
        return result;
    }
}
