/*
 * Builds a new shape for each input shape, in which every path point becomes its own two-point
 * segment. Each segment pairs the point's value with that value's own value shifted back by the
 * offset, and the result keeps the input order.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.PathPoint;
import com.belvovio.parser.internal.chart.render.internal.PathSegment;
import com.belvovio.parser.internal.chart.render.internal.ShapeNode;
import com.belvovio.parser.internal.chart.render.internal.Vector3;

import java.util.ArrayList;

final class OffsetTransform extends PathTransform
{
	@Override
	public final ShapeNode[] offsetPaths(ShapeNode[] shapeNodes, float settingsOffset, 
		BorderElement borderElement,  Fill2 fill, int shapesCount)
	{
		ArrayList resultList = new ArrayList(shapesCount);
		ShapeNode[] shapes = new ShapeNode[shapeNodes.length];
		for (int i = 0; i < shapes.length; i++)
		{
			ShapeNode shape = shapeNodes[i];
			// The new shape keeps the source's three anchors but starts from a fresh Vector3, so
			// only the segments built below are carried over.
			ShapeNode newShape = new ShapeNode(new Vector3(), 8, shape
				.getAnchorA(), shape.getAnchorB(), shape.getAnchorC());
			for (int s = 0; s < shape.getCount(); s++)
			{
				PathSegment segment = shape.getSegment(s);
				for (int p = 0; p < segment.getCount(); p++)
				{
					PathPoint p1 = (PathPoint)segment.getPoint(p).getValue();
					PathPoint p2 = (PathPoint)p1.getValue();
					// The offset is negated, so an offset of 2 moves p2 by -2 before it becomes
					// the segment's second point.
					p2.shiftBy(-settingsOffset);
					PathSegment segment2 = new PathSegment();
					segment2.add(p1);
					segment2.add(p2);
					newShape.add(segment2);
				}
			}

			shapes[i] = newShape;
		}

		ListHelper.addAll(resultList, shapes);
		return (ShapeNode[])resultList.toArray(new ShapeNode[0]);
	}
}
