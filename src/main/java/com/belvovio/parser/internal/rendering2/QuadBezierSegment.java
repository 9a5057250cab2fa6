package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;

final class QuadBezierSegment implements PathSegment, Cloneable
{
	private Point2D2 controlPoint;
	private Point2D2 endPoint;

	QuadBezierSegment(Point2D2[] points)
	{
		// The array must hold at least two entries. A null entry becomes a new default point, so
		// neither field is ever null.
		this.controlPoint = points[0] != null ? points[0] : new Point2D2();
		this.endPoint = points[1] != null ? points[1] : new Point2D2();
	}

	/**
	 * Clones segment
	 */
	@Override
	public final PathSegment copy()
	{
		// The clone is shallow, so both points are replaced with deep copies; otherwise editing
		// the copy's points would also change this segment.
		QuadBezierSegment segment = (QuadBezierSegment) this.memberwiseClone();
		if (this.controlPoint != null) segment.controlPoint = this.controlPoint.deepCopy();
		if (this.endPoint != null) segment.endPoint = this.endPoint.deepCopy();
		return segment;
	}

	/**
	 * Adds this segment to the curve data
	 * 
	 * @param plane Plane that maps the points to offsets
	 * @param curve Curve data to add the segment to
	 */
	@Override
	public final void writeBinary(IPlane plane, com.belvovio.parser.internal.chart.render.internal.CurveData curve)
	{
		long controlOffset = plane.toOffset(this.controlPoint);
		long endOffset = plane.toOffset(this.endPoint);

		// The control offset is passed before the end offset, matching the control-then-end order
		// used in writeXml.
		BezierSegment segment = new BezierSegment(plane.getStream(), controlOffset, endOffset);

		ListHelper.add(curve.getSegments(), segment);
		// This leaves the plane at the end point's offset after the segment is recorded.
		plane.seek(endOffset);
	}/**
	 * <summary>
	 * Writes segment as vector XML
	 * </summary>
	 * <param name="writer">Style writer to write to</param>
	 */

	@Override
	public final void writeXml(StyleWriter writer)
	{
		writer.startElement("a:quadBezTo");
		writer.writePoint(this.controlPoint);
		writer.writePoint(this.endPoint);
		writer.endElement("a:quadBezTo");
	}

	/** 
	 Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.
	*/
	private Object memberwiseClone()
	{
		try
		{
			// The class implements Cloneable, so this call is not expected to throw; the checked
			// exception is rethrown as unchecked.
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			    throw new IllegalStateException(e);
		}
	}
}
