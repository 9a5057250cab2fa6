/*
 * Finds the segment under a point among those that OutlineBuilder built, scanning the shared
 * segments list from its end. build must run first, because segments is only assigned there. Null
 * means no segment matched either test.
 */
package com.belvovio.parser.internal.hittest;

import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;

import java.util.ListIterator;

public class ElementHitTester extends OutlineBuilder {
	
	@Override
	public HitTest hitTest(float x, float y) {
		// Exact hits win over hits within tolerance; later segments are tested first.
		ListIterator<HitTest> iterator = this.segments.listIterator(this.segments.size());
		while (iterator.hasPrevious()) {
			HitTest hitTestable = iterator.previous();
			if (hitTestable.contains(x, y)) {
				return hitTestable;
			}
		}

		iterator = this.segments.listIterator(this.segments.size());
		while (iterator.hasPrevious()) {
			HitTest hitTestable = iterator.previous();
			if (hitTestable.containsWithTolerance(x, y)) {
				return hitTestable;
			}
		}

		return null;
	}
}
