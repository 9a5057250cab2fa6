/*
 * Joins two points as an undirected edge with a mutable weight, cost, count, visited flag and a
 * label that starts at -1. The update methods fold new bounds into these values, connects matches
 * the endpoints in either order, and getLength gives their Manhattan distance.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.EdgeTracker;
import com.belvovio.parser.internal.text.sst.IntPoint;

class GraphEdge extends EdgeTracker {

    public float weight;
    public int cost;
    public int count;
    public boolean visited = false;
    public int label = -1;

    public GraphEdge(IntPoint left, IntPoint right) {
        super(left, right);
    }

    /**
     * Keeps the smaller weight, but a result at or below 0.001, such as the default 0, is replaced
     * by minWeight.
     */
    public final void updateWeight(float minWeight) {
        weight = MathUtil.min(weight, minWeight);
        if (weight <= 0.001f) {
            weight = minWeight;
        }
    }

    public final boolean connects(IntPoint a, IntPoint b) {
        boolean matchAB = IntPoint.isEqual(leftEdge, a) && IntPoint.isEqual(rightEdge, b);
        boolean matchBA = IntPoint.isEqual(leftEdge, b) && IntPoint.isEqual(rightEdge, a);
        return matchAB || matchBA;
    }

    public final void updateCost(int maxCost, int minCount) {
        cost = MathUtil.max(maxCost, cost);
        count = MathUtil.min(minCount, count);
        if (cost <= 0.001f) {
            cost = maxCost;
        }
    }

    /**
     * Sum of axis distances, e.g. (1,2) to (4,6) gives 3 + 4 = 7.
     */
    public final int getLength() {
        int dx = MathUtil.abs(rightEdge.getX() - leftEdge.getX());
        int dy = MathUtil.abs(rightEdge.getY() - leftEdge.getY());
        return dx + dy;
    }
}
