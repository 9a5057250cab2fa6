/*
 * Collects points in insertion order, each paired with an integer index, plus a closed flag. Each
 * point is copied when it is added. Both getters build new arrays on every call, so callers cannot
 * change the stored lists through them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.graphics.GraphicsPoint;

class PointSequence
{
    /**
     * points and indexes are parallel lists of equal length; entry i of indexes belongs to point
     * i.
     */
    private final List<GraphicsPoint> points = new List<GraphicsPoint>();
    private final List<Integer> indexes = new List<Integer>();
    private boolean closed = false;

    PointSequence() {
    }

    boolean isClosed() {
        return this.closed;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    int[] getIndexes() {
        int[] result = new int[this.indexes.size()];
        for (int i = 0; i < this.indexes.size(); i++)
        {
            result[i] = this.indexes.get_Item(i);
        }
        return result;
    }

    GraphicsPoint[] getPoints() {
        GraphicsPoint[] array = new GraphicsPoint[this.points.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = this.points.get_Item(i);
        }
        return array;
    }

    void addPoint(GraphicsPoint point, int index) {
        // The point is stored as a copy, so later changes to the caller's object do not alter the
        // sequence.
        this.points.addItem(point.copy());
        this.indexes.addItem(index);
    }
}
