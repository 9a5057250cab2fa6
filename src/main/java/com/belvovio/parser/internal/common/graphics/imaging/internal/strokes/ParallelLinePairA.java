/*
 * Builds a stroke piece from the start pair: the inherited computeCorners sets the four corners, A
 * is linked to C and B to D, and caps are created at the ends of the start decorator's two lines
 * and joined to the ends of the sink's second line. applyDecorations adds each cap tip that
 * exists, and drawSides outlines A, B, D, C. applyDecorations uses the caps that buildShape
 * assigns, so buildShape must run first.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.strokes;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.shapes.StrokeOutline;

/**
 * Represents parallel line pair A renderer.
 */
public class ParallelLinePairA extends AlphaMaskPixelWriter
{
	public ParallelLinePairA(float width, StrokeOutline decorator, PointF2 startA, PointF2 startB, PointF2 endA, PointF2 endB)
	{
		super(width, decorator, startA, startB, endA, endB);
	}

	@Override
	public void buildShape()
	{
		computeCorners(start1, start2);
		connect(pointA, pointC);
		connect(pointB, pointD);

		startCap = createCap(startDecorator.getFirstLine().getEnd());
		endCap = createCap(startDecorator.getSecondLine().getEnd());

		connect(sink.getSecondLine().getStart(), startCap.getBase());
		connect(sink.getSecondLine().getEnd(), endCap.getBase());
	}

	@Override
	public void applyDecorations()
	{
		// A cap may have no tip; the start tip continues the outline with lineTo, while the end
		// tip goes through appendPoint.
		if (startCap.getTip() != null)
			sink.lineTo(startCap.getTip().getX(), startCap.getTip().getY());
		if (endCap.getTip() != null)
			sink.appendPoint(endCap.getTip().getX(), endCap.getTip().getY());
	}

	@Override
	public void drawSides()
	{
		sink.moveTo(pointA.getX(), pointA.getY());
		sink.lineTo(pointB.getX(), pointB.getY());
		sink.lineTo(pointD.getX(), pointD.getY());
		sink.lineTo(pointC.getX(), pointC.getY());
	}
}
