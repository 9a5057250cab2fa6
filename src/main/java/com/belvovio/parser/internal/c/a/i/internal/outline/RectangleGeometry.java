/*
 * Adds the four corners of a rectangle, rotated about its centre, to the shared outer and inner
 * point sets. The corners are built from the centre and size and rotated only when the angle is
 * non-zero. They are then added with the outline's line width, or zero without an outline, and the
 * init flag is set.
 */
package com.belvovio.parser.internal.c.a.i.internal.outline;

import com.belvovio.parser.internal.c.a.i.Matrix;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxRectangleSpec;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.SpecGeometry;
import com.belvovio.parser.internal.binary.io.AngleUtils;

public class RectangleGeometry extends SpecGeometry<CmxRectangleSpec>
{
	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------

	public RectangleGeometry(CmxRectangleSpec spec)
	{
		super(spec);
	}
	
	// -----------------------------------------------------
	// SpecGeometry override methods
	// -----------------------------------------------------

	@Override
	public void computeOutline(CmxOutline outline, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		// The corners start at the minimum x and y: centre (5, 5), width 4 and height 2 give (3,
		// 4), (7, 4), (7, 6), (3, 6).
		PointF[] pts = new PointF[4];
		pts[0] = new PointF();
		pts[0].setX(spec.getCenterX() - spec.getWidth() / 2);
		pts[0].setY(spec.getCenterY() - spec.getHeight() / 2);
		pts[1] = new PointF();
		pts[1].setX(pts[0].getX() + spec.getWidth());
		pts[1].setY(pts[0].getY());
		pts[2] = new PointF();
		pts[2].setX(pts[1].getX());
		pts[2].setY(pts[1].getY() + spec.getHeight());
		pts[3] = new PointF();
		pts[3].setX(pts[0].getX());
		pts[3].setY(pts[2].getY());
	
		if (spec.getAngle() != 0)
		{
			// Moving the centre to the origin, rotating by the angle converted to degrees and
			// moving back turns the corners about the centre rather than the origin.
			Matrix m = new Matrix();
			m.translate(-spec.getCenterX(), -spec.getCenterY(), 1);
			m.rotate((float) AngleUtils.toDegrees(spec.getAngle()), 1);
			m.translate(spec.getCenterX(), spec.getCenterY(), 1);
			m.transformPoints(pts);
		}
	
		float lineWidth = 0f;
		if (outline != null)
			lineWidth = outline.getLineWidth();
	
		for (PointF point : pts)
		{
			addOuterPoint(outerRectPoints, point.getX(), point.getY(), lineWidth);
			addInnerPoint(innerRectPoints, point.getX(), point.getY(), lineWidth);
		}
	
		outlineInit[0] = true;
	}
}
