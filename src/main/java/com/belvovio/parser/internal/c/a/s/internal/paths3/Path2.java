package com.belvovio.parser.internal.c.a.s.internal.paths3;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Drawing path for raster rendering. Could contain several sub-paths: separate
 * not connected paths. A sub-path starts with a moveTo item followed by drawing
 * items; a closed sub-path ends with a closePath item.
 */
public class Path2 {
    /**
     * A linked list keeps prepend and removal at both ends cheap, which toAbsolute and the
     * normalizer rely on.
     */
    private LinkedList<PathItem> items = new LinkedList<PathItem>();

    /**
     * Returns count of path items in path.
     *
     * @return int
     */
    public int size() {
        return items.size();
    }

    public Path2() {
    }

    public void clear() {
        items.clear();
    }

    /**
     * Provides first element for retrieving. Does not remove it from this.
     *
     * @return PathItem
     */
    public PathItem first() {
        // Throws NoSuchElementException on an empty path, as does last.
        return items.getFirst();
    }

    /**
     * Provides last element for retrieving. Does not remove it from this.
     *
     * @return PathItem
     */
    public PathItem last() {
        return items.getLast();
    }

    /**
     * Adds an item at the beginning of the list.
     *
     * @param item item for adding.
     */
    public void prepend(PathItem item) {
        items.addFirst(item);
    }

    /**
     * Adds an item at the end of the list.
     *
     * @param item item for adding.
     */
    public void append(PathItem item) {
        items.addLast(item);
    }

    /**
     * Removes and return last element from this.
     *
     * @return PathItem
     */
    public PathItem removeLast() {
        return items.removeLast();
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    public Iterator<PathItem> reverseIterator() {
        // The returned iterator supports remove, which the normalizer uses to drop trailing items.
        return items.descendingIterator();
    }

    /**
     * Creates a path with the same segments traversed in reverse order, starting
     * at the last point of this path.
     *
     * @return Path2
     */
    public Path2 toAbsolute() {
        // Each segment is prepended with the previous point as its new end, so the result runs
        // from the final point back to the first. Close items are skipped.
        Path2 result = new Path2();
        float currentX = 0;
        float currentY = 0;
        for (PathItem pathItem : items) {
            float[] modelCoords = pathItem.getCoords();
            switch (pathItem.getType()) {
                case 2:
                    currentX = modelCoords[0];
                    currentY = modelCoords[1];
                    break;
                case 4:
                    result.prepend(PathItem.lineTo(currentX, currentY));
                    currentX = modelCoords[0];
                    currentY = modelCoords[1];
                    break;
                case 6:
                    result.prepend(PathItem.quadTo(modelCoords[0], modelCoords[1], currentX, currentY));
                    currentX = modelCoords[2];
                    currentY = modelCoords[3];
                    break;
                case 8:
                    // Control points are swapped so the reversed cubic has the same shape.
                    result.prepend(PathItem.cubicTo(modelCoords[2], modelCoords[3], modelCoords[0], modelCoords[1], currentX, currentY));
                    currentX = modelCoords[4];
                    currentY = modelCoords[5];
                    break;
            }
        }
        // Added last but placed first; an empty path yields a single moveTo to 0,0.
        result.prepend(PathItem.moveTo(currentX, currentY));
        return result;
    }
}
