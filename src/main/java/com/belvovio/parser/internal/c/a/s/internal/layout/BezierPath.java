/*
 * A drawable item holding one cubic Bezier curve and a color style. The constructors and setCurve
 * copy the given points into the item's own curve, while getCurve hands out that curve itself.
 * transform maps all four points through a matrix and stores them back. cloneItem builds a copy
 * with new point objects and the same style.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class BezierPath extends BaseItem implements Curve2, BinaryRecordBase
{
	private BezierCurve curve = new BezierCurve();
	private ArgbColor style = ArgbColor.Default;

	public BezierPath()
	{
	}

	public BezierPath(BezierCurve curve)
	{
		// Copies into the field's existing curve rather than keeping the caller's instance.
		curve.CloneTo(this.curve);
	}

	public BezierPath(BezierCurve curve, ArgbColor style)
	{
		this(curve);
		this.style = style;
	}

	public BezierPath(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3)
	{
		// Replaces the curve made by the field initializer before setting its four points.
		curve = new BezierCurve();
		curve.setStart(p0.Clone());
		curve.setControl1(p1.Clone());
		curve.setControl2(p2.Clone());
		curve.setEnd(p3.Clone());
	}

	public BezierPath(PointF2 p1, PointF2 p2, PointF2 p3)
	{
		this.curve = new BezierCurve(p1.Clone(), p2.Clone(),
			p3.Clone());
	}

	public final BezierCurve getCurve()
	{
		return curve;
	}

	public final void setCurve(BezierCurve value)
	{
		value.CloneTo(curve);
	}

	@Override
	public final void transform(Matrix2 matrix)
	{
		// The four points go into one array so the matrix can transform them in one call; the
		// results are then read back from that same array.
		PointF2[] points = (PointF2[])ArrayHelper.toJavaArray(ArrayHelper.createInstance(ObjectCasts.toType(PointF2.class), 4));
		curve.getStart().CloneTo(points[0]);
		curve.getControl1().CloneTo(points[1]);
		curve.getControl2().CloneTo(points[2]);
		curve.getEnd().CloneTo(points[3]);
		matrix.transformPoints(points);

		curve.setStart(points[0].Clone());
		curve.setControl1(points[1].Clone());
		curve.setControl2(points[2].Clone());
		curve.setEnd(points[3].Clone());
	}

	@Override
	public final BaseItem cloneItem()
	{
		// Each point is rebuilt from its coordinates, so the clone shares no point objects with
		// this item.
		BezierCurve curve = new BezierCurve();
		curve.setStart(new PointF2(this.curve.getStart().getX(),
			this.curve.getStart().getY()));
		curve.setEnd(new PointF2(this.curve.getEnd().getX(),
			this.curve.getEnd().getY()));
		curve.setControl1(new PointF2(this.curve.getControl1().getX(),
			this.curve.getControl1().getY()));
		curve.setControl2(new PointF2(this.curve.getControl2().getX(),
			this.curve.getControl2().getY()));
		BezierPath cloned = new BezierPath(curve, style);
		curve.CloneTo(cloned.curve);
		return cloned;
	}
}
