/*
 * Holds what is kept per shape while a path is built: the ShapeElement and CurveSink it was made
 * from, two Vector2 control points created with it, and separate fill and stroke PathData lists
 * that PathDispatcher appends to and clears after replay. The paint, start and end fields are
 * mutable and start as null.
 */
package com.belvovio.parser.internal.graphics.path2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.margins.Vector2;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.CurveSink;
import com.belvovio.parser.internal.vendor.engine.render.internal.lines.LineSegment2.Side;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;

public class PathSegment
{
	public final ShapeElement pathPoint;
	public final CurveSink transform;
	public final Vector2 firstControl = new Vector2();
	public final Vector2 secondControl = new Vector2();
	public final PathData fillPath = new PathData();
	public final PathData strokePath = new PathData();

	public Side fillPaint;
	public Side strokePaint;
	public PointF2 fillStart;
	public PointF2 fillEnd;
	public PointF2 strokeStart;
	public PointF2 strokeEnd;
	
	public PathSegment(ShapeElement aPathElement, CurveSink aCurveSink) {
		this.pathPoint = aPathElement;
		this.transform = aCurveSink;
	}
}
