/*
 * Walks a RegionShape as one path by chaining the path iterators of its rectangles, each produced
 * with the same transform. index starts at zero, and the constructor opens the first rectangle's
 * iterator when there is one. next advances the current iterator and moves to the next rectangle
 * once it finishes. The iteration is done only when the last rectangle's iterator is exhausted.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator {
    private RegionShape shape;
    private java.awt.geom.AffineTransform transform;
    private int index;

    private PathIterator current;

    public RegionPathIterator(RegionShape _shape, java.awt.geom.AffineTransform txf) {
        shape = _shape;
        transform = txf;
        if (index < shape.regions.length) {
            current = shape.regions[index].getPathIterator(transform);
        }
    }

    public int getWindingRule() {
        return PathIterator.WIND_NON_ZERO;
    }

    public boolean isDone() {
        if (index >= shape.regions.length) {
            return true;
        }

        if (!current.isDone()) {
            return false;
        }

        // A finished iterator with more rectangles after it is not the end; next will already have
        // switched to the following rectangle.
        if (index + 1 >= shape.regions.length) {
            return true;
        }

        return false;
    }

    public void next() {
        if (index >= shape.regions.length) {
            return;
        }

        current.next();

        // Moving on happens immediately after the last segment, so currentSegment never reads from
        // an exhausted iterator while rectangles remain.
        if (current.isDone()) {
            index++;
            if (index < shape.regions.length) {
                current = shape.regions[index].getPathIterator(transform);
            }
        }
    }

    public int currentSegment(float[] coords) {
        return current.currentSegment(coords);
    }

    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
