/*
 * Hit-tests the OutlineBuilder segments, but keeps for each segment the bounds of its triangle
 * grown by 1 on each side. A point outside a box skips both tests on that segment.
 */
package com.belvovio.parser.internal.hittest;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.api.base.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;

import java.util.ArrayList;

public class PathHitTester extends OutlineBuilder {

	/**
	 * Parallel to segments: entry i is added in onSegmentAdded right after segment i, so index i
	 * refers to the same segment in hitTest.
	 */
	private final ArrayList<Extent> bounds = new ArrayList<Extent>();
	
	@Override
	protected void onSegmentAdded(HitTest hitTest, PointF2 startPoint, PointF2 point1, PointF2 point2) {
		Extent bbox = GeometryUtil.boundsOf(startPoint, point1, point2);
		bbox.inflate(1.0F, 1.0F);
		bounds.add(bbox);
	}

	@Override
	public HitTest hitTest(float x, float y) {
		// Bounding boxes filter the segments; exact hits win over hits within tolerance.
		for (int i = segments.size() - 1; i >= 0; --i) {
			Extent bbox = bounds.get(i);
			if (bbox.contains(x, y)) {
				HitTest segment = segments.get(i);
				if (segment.contains(x, y)) {
					return segment;
				}
			}
		}

		for (int i = segments.size() - 1; i >= 0; --i) {
			Extent bbox = bounds.get(i);
			if (bbox.contains(x, y)) {
				HitTest segment = segments.get(i);
				if (segment.containsWithTolerance(x, y)) {
					return segment;
				}
			}
		}

		return null;
	}

}
