/*
 * Walks the outlines of all rectangles in a ClipRegion one after another as a single PathIterator,
 * passing each outline through the same transform. The index names the rectangle whose iterator is
 * current. next advances that iterator and swaps in the next rectangle's iterator once it runs
 * out.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class CompoundPathIterator implements PathIterator {
    private ClipRegion shape;
    private AffineTransform transform;
    private int index;
    private PathIterator current;

    public CompoundPathIterator(ClipRegion shape, AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
        // With no rectangles, current stays null and isDone reports true at once.
        if (this.index < this.shape.rects.length) {
            this.current = this.shape.rects[this.index].getPathIterator(transform);
        }

    }

    public int getWindingRule() {
        // Value 1 is PathIterator.WIND_NON_ZERO.
        return 1;
    }

    public boolean isDone() {
        if (this.index >= this.shape.rects.length) {
            return true;
        } else if (!this.current.isDone()) {
            return false;
        } else {
            // When the current outline has ended, the walk is over only if it belonged to the last
            // rectangle.
            return this.index + 1 >= this.shape.rects.length;
        }
    }

    public void next() {
        if (this.index >= this.shape.rects.length) {
            return;
        }

        this.current.next();
        // Move on to the next rectangle once the current one is exhausted.
        if (this.current.isDone()) {
            ++this.index;
            if (this.index < this.shape.rects.length) {
                this.current = this.shape.rects[this.index].getPathIterator(this.transform);
            }
        }

    }

    public int currentSegment(float[] coords) {
        return this.current.currentSegment(coords);
    }

    public int currentSegment(double[] coords) {
        return this.current.currentSegment(coords);
    }
}
