/*
 * Walks a RectRegion's outline by chaining the path iterators of its rectangles in array order,
 * each built with the same AffineTransform. next advances the current rectangle's iterator and
 * moves to the next rectangle once it finishes. isDone reports true only after the last
 * rectangle's iterator is done, and an empty region is done at once.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class RectRegionPathIterator implements PathIterator {
	public RectRegionPathIterator(RectRegion region, AffineTransform tx) {
		shape = region;
		transform = tx;
		if (index < shape.rectangles.length)
			current = shape.rectangles[index].getPathIterator(transform);
	}

	private RectRegion shape;

	private AffineTransform transform;

	private int index;

	private PathIterator current;

	public int getWindingRule() {
		return PathIterator.WIND_NON_ZERO;
	}

	public boolean isDone() {
		if (index >= shape.rectangles.length)
			return true;
		if (!current.isDone())
			return false;
		if (index + 1 >= shape.rectangles.length)
			return true;
		return false;
	}

	public void next() {
		if (index >= shape.rectangles.length)
			return;
		current.next();
		if (current.isDone()) {
			index++;
			if (index < shape.rectangles.length)
				current = shape.rectangles[index].getPathIterator(transform);
		}
	}

	public int currentSegment(float[] coords) {
		return current.currentSegment(coords);
	}

	public int currentSegment(double[] coords) {
		return current.currentSegment(coords);
	}

}
