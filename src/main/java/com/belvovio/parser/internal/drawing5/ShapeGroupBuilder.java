/*
 * Turns points with per-point type codes into one path figure added to the first container,
 * splitting them into runs of equal type and adding each run as lines or Bezier curves.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.geometry.PointF;
import com.belvovio.parser.internal.drawing5.internal.graphics.PathContainer;
import com.belvovio.parser.internal.drawing5.internal.graphics.PathFigure;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

class ShapeGroupBuilder {

	static void writeGroups(PathContainer[] coords, PointF[] points, int[] types, boolean fill) {
		PathFigure path = new PathFigure();
		coords[0].addPath(path);
		// With fill set, the figure is closed and the caller's last type entry is masked to its
		// low three bits.
		if (fill) {
			path.setClosed(fill);
			PointF[] ptsNew = (PointF[]) ((PointF[]) ArrayHelper2
					.unboxArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF.class),
							types.length + 1)));
			int[] newTypes = new int[types.length + 1];
			ArrayHelper2.boxArray((Object) points).copyTo(ArrayHelper2.boxArray((Object) ptsNew), 0);
			points[0].cloneTo(ptsNew[types.length]);
			ArrayHelper2.boxArray(types).copyTo(
					ArrayHelper2.boxArray(newTypes),
					0);
			newTypes[types.length] = types[types.length - 1];
			types[types.length
					- 1] &= 7;
		}

		List<PointF> pts = null;
		int prevType = 0;
		// Type 0 starts a run; a change between non-zero types flushes the run and seeds the next
		// with the previous point, so types {0,1,1,3,3} give lines p0-p2 and Beziers p2-p4.
		for (int i = 0; i < points.length; i++) {
			if (types[i] == 0)
				pts = new List<PointF>();
			if (prevType != 0 && prevType != types[i]) {
				flushGroup(path, pts, prevType);

				pts = new List<PointF>();
				if (i > 0)
					pts.addItem(points[i - 1].clone());
			}

			if (pts != null)
				pts.addItem(points[i].clone());
			prevType = types[i];
			if (i == points.length - 1 && pts != null) {
				flushGroup(path, pts, prevType);
			}
		}
	}

	private static void flushGroup(PathFigure path, List<PointF> pts, int type) {
		// Only the low three bits select the kind; values other than 1 and 3 add nothing.
		switch (type & 7) {
		case 1:
			path.addLines(pts.toArray(new PointF[0]));
			break;
		case 3:
			path.addBeziers(pts.toArray(new PointF[0]));
			break;
		}
	}

}
