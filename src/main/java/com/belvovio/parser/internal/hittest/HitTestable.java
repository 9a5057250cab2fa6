/*
 * Contract for shapes that are built once from a path, an origin, an end point, two cap flags and
 * colors, and are then asked for the HitTest segment under a point.
 */
package com.belvovio.parser.internal.hittest;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathData;

public interface HitTestable {

	void build(PathData path, PointF2 origin, PointF2 end, boolean capClosedFigure, boolean capStrokes,
			DrawingColor[] custTransGlobalColors);

	HitTest hitTest(float x, float y);
	
}
