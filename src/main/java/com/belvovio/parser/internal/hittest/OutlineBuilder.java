/*
 * Turns a path into hit-test segments, where each edge from one point to the next forms a triangle
 * with the origin, and the last point wraps around to the first. build stores the cap flags and
 * origin before createSegments reads them. Edges whose triangle area is within FLAT_TOLERANCE are
 * dropped. onSegmentAdded lets subclasses record data for each kept segment, in the same order as
 * the list.
 */
package com.belvovio.parser.internal.hittest;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.api.base.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleFanHitTest;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.TriangleHitTest;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathData;

import java.util.ArrayList;
import java.util.List;

abstract class OutlineBuilder implements HitTestable {

	private static final double FLAT_TOLERANCE = 0.25;

	protected List<HitTest> segments;
	private PointF2 origin;
	private boolean startCapped;
	private boolean endCapped;

	public void build(PathData path, PointF2 origin, PointF2 end, boolean startCapped, boolean endCapped,
			DrawingColor[] colors) {
		this.startCapped = startCapped;
		this.endCapped = endCapped;
		this.origin = origin;

		this.segments = createSegments(end, path, colors);
	}

	private List<HitTest> createSegments(PointF2 end, PathData path, DrawingColor[] colors) {
		PointF2[] points = path.getPoints();

		// Closed means end capped but not start capped. These outlines get TriangleFanHitTest
		// segments that also take the end point. All others get TriangleHitTest segments with one
		// color per vertex.
		boolean isClosed = endCapped && !startCapped;

		List<HitTest> list = new ArrayList<HitTest>();
		for (int i = 0; i < points.length; ++i) {
			// With 3 points, i = 2 pairs with index 0, which closes the outline.
			int next = (i < points.length - 1) ? i + 1 : 0;
			PointF2 p1 = points[i];
			PointF2 p2 = points[next];

			// degenerate segment as seen from the origin
			if (GeometryUtil.triangleArea(origin, p1, p2) <= FLAT_TOLERANCE) {
				continue;
			}

			HitTest segment = null;
			if (isClosed) {
				segment = new TriangleFanHitTest(origin, p1, p2, end);
			} else {
				// colors is indexed by point index, so on this branch it needs at least as many
				// entries as there are points.
				segment = new TriangleHitTest(origin, p1, p2, colors[i], colors[next]);
			}
			
			list.add(segment);
			
			onSegmentAdded(segment, origin, p1, p2);
		}

		return list;
	}
	
	protected void onSegmentAdded(HitTest hitTest, PointF2 origin, PointF2 p1, PointF2 p2) {}
}
