/*
 * Four-corner shape node with a Color2 mode that defaults to Color2.DEFAULT_MODE. The constructors
 * funnel into a few base forms: one copies a Corners object, one sets four points, and one builds
 * Corners from three points. The Point2D.Float overloads convert their arguments first, and the
 * mode overloads set mode afterwards. applyTransform rewrites the corners through a Matrix2, and
 * copy builds a separate quadrilateral with fresh corner points. Visitors receive it through
 * visitQuad.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;

import java.awt.geom.Point2D;

public class Quadrilateral extends LayoutNode implements Transformable, Copyable
{
	/**
	 * Corner set owned by this shape; constructors and copyCornersTo write into it rather than
	 * keep the caller's object.
	 */
	private Corners corners = new Corners();
	private com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode = com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2.DEFAULT_MODE;

	public Quadrilateral()
	{
	}

	public Quadrilateral(com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this.mode = mode;
	}

	public Quadrilateral(Corners corners)
	{
		// Copies into the field's own fresh Corners, so the caller's Corners stays separate.
		corners.copyTo(this.corners);
	}

	public Quadrilateral(Corners corners, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(corners.copy());
		this.mode = mode;
	}

	public Quadrilateral(PointF2 a, PointF2 b, PointF2 c, PointF2 d)
	{
		// Replaces the default Corners, so all four points come from the arguments.
		this.corners = new Corners();
		this.corners.setPoint1(a.copy());
		this.corners.setPoint2(b.copy());
		this.corners.setPoint3(c.copy());
		this.corners.setPoint4(d.copy());
	}
	
	public Quadrilateral(Point2D.Float a, Point2D.Float b, Point2D.Float c, Point2D.Float d)
	{
		this(PointF2.fromPoint2D(a), PointF2.fromPoint2D(b), PointF2.fromPoint2D(c), PointF2.fromPoint2D(d));
	}


	public Quadrilateral(PointF2 a, PointF2 b, PointF2 c, PointF2 d, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(a.copy(), b.copy(), c.copy(), d.copy());
		this.mode = mode;
	}
	
	public Quadrilateral(Point2D.Float a, Point2D.Float b, Point2D.Float c, Point2D.Float d, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(PointF2.fromPoint2D(a), PointF2.fromPoint2D(b), PointF2.fromPoint2D(c), PointF2.fromPoint2D(d), mode);
	}


	/**
	 * Uses the first four entries. A shorter array throws ArrayIndexOutOfBoundsException, and any
	 * further entries are ignored.
	 */
	public Quadrilateral(PointF2[] points)
	{
		this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
	}

	public Quadrilateral(PointF2[] points, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy(), mode);
	}

	public Quadrilateral(PointF2 a, PointF2 b, PointF2 c)
	{
		// How the fourth corner is filled is decided by the three-point Corners constructor.
		this.corners = new Corners(a.copy(), b.copy(), c.copy());
	}
	
	public Quadrilateral(Point2D.Float a, Point2D.Float b, Point2D.Float c)
	{
		this(PointF2.fromPoint2D(a), PointF2.fromPoint2D(b), PointF2.fromPoint2D(c));
	}

	public Quadrilateral(PointF2 a, PointF2 b, PointF2 c, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(a.copy(), b.copy(), c.copy());
		this.mode = mode;
	}
	
	public Quadrilateral(Point2D.Float a, Point2D.Float b, Point2D.Float c, com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this(PointF2.fromPoint2D(a), PointF2.fromPoint2D(b), PointF2.fromPoint2D(c), mode);
	}

	/**
	 * Returns the live corner set, so changes made through it affect this shape.
	 */
	public Corners getCorners()
	{
		return this.corners;
	}

	/**
	 * Copies the given corners into this shape, overwriting its own.
	 */
	public void copyCornersTo(Corners corners)
	{
		corners.copyTo(this.corners);
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		visitor.visitQuad(this);
	}

	@Override
	public void applyTransform(com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2 transform)
	{
		// The corners are copied into an array because transformPoints works on an array in place.
		// The results are then written back in the same order.
		PointF2[] pointsF = new PointF2[4];
		pointsF[0] = this.corners.getPoint1().copy();
		pointsF[1] = this.corners.getPoint2().copy();
		pointsF[2] = this.corners.getPoint3().copy();
		pointsF[3] = this.corners.getPoint4().copy();
		transform.transformPoints(pointsF);
		this.corners.setPoint1(pointsF[0].copy());
		this.corners.setPoint2(pointsF[1].copy());
		this.corners.setPoint3(pointsF[2].copy());
		this.corners.setPoint4(pointsF[3].copy());
	}

	@Override
	public LayoutNode copy()
	{
		// Fresh PointF2 objects keep the clone's corners independent of this shape's corners. The
		// mode reference is passed on as it is.
		Corners c = new Corners();
		c.setPoint1(new PointF2(this.corners.getPoint1().getX(), this.corners.getPoint1().getY()));
		c.setPoint4(new PointF2(this.corners.getPoint4().getX(), this.corners.getPoint4().getY()));
		c.setPoint2(new PointF2(this.corners.getPoint2().getX(), this.corners.getPoint2().getY()));
		c.setPoint3(new PointF2(this.corners.getPoint3().getX(), this.corners.getPoint3().getY()));

		Quadrilateral clone = new Quadrilateral(c.copy(), this.mode);
		c.copyTo(clone.corners);

		return clone;
	}

	public com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 getMode()
	{
		return mode;
	}

	public void setMode(com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Color2 mode)
	{
		this.mode = mode;
	}
}
