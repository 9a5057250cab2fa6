/*
 * Builds a stroke piece from the end pair: corners come from end1 and end2, caps are created at
 * the start of the end decorator's two lines, and computeCorners runs again from the start and end
 * of the sink's first line to the two cap bases. applyDecorations adds each cap tip that exists as
 * a start or end point, and drawSides outlines C, D, B, A. buildShape must run first, since it
 * assigns the caps.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.strokes;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.shapes.StrokeOutline;

/**
 * Represents parallel line pair B renderer.
 */
public class ParallelLinePairB extends AlphaMaskPixelWriter
{
	public ParallelLinePairB(float width, StrokeOutline decorator, PointF2 startA, PointF2 startB, PointF2 endA, PointF2 endB)
	{
		super(width, decorator, startA, startB, endA, endB);
	}

	@Override
	public void buildShape()
	{
		computeCorners(end1, end2);

		startCap = createCap(endDecorator.getFirstLine().getStart());
		endCap = createCap(endDecorator.getSecondLine().getStart());

		computeCorners(sink.getFirstLine().getStart(), startCap.getBase());
		computeCorners(sink.getFirstLine().getEnd(), endCap.getBase());
	}

	@Override
	public void applyDecorations()
	{
		if (startCap.getTip() != null)
			sink.addStartPoint(startCap.getTip().getX(), startCap.getTip().getY());
		if (endCap.getTip() != null)
			sink.addEndPoint(endCap.getTip().getX(), endCap.getTip().getY());
	}

	@Override
	public void drawSides()
	{
		sink.moveTo(pointC.getX(), pointC.getY());
		sink.lineTo(pointD.getX(), pointD.getY());
		sink.lineTo(pointB.getX(), pointB.getY());
		sink.lineTo(pointA.getX(), pointA.getY());
	}
}
