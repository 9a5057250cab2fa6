/*
 * Serializes a Bezier segment node as a colour value and four points (start, two control points,
 * end), and rebuilds the segment from the same names. canSerialize picks nodes by their runtime
 * type. writeNode emits the values through the context's element writer. readNode reverses this
 * through the object reader, whose reads fill slot 0 of a one-element array and return whether the
 * value was found.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierCurve;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.bundled.layout.core.internal.graphics.PointF;
import com.belvovio.parser.internal.bundled.layout.core.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Color;

/**
 * Bezier segment node serializer.
 */
public class BezierSerializer extends NodeSerializer
{
	/**
	 * Gets the node type name.
	 */
	/**
	 * <value>The node type name..</value>
	 */
	@Override
	protected String getTypeName()
	{
		return "Bezier";
	}

	/**
	 * Checks that serializer can serialize.
	 */
	/**
	 * <param name="node">Node to serialize.</param>
	 * <returns>Serialization support flag.</returns>
	 */
	@Override
	public boolean canSerialize(ApsNode node)
	{
		return node instanceof BezierSegment;
	}

	/**
	 * Serialize node data
	 */
	/**
	 * <param name="node">Curve segment node.</param>
	 * <param name="writer">Serialization context.</param>
	 */
	@Override
	protected void writeNode(ApsNode node, SerializationContext writer)
	{
		BezierSegment bezier = TypeHelper.castTo(node, BezierSegment.class);
		// The segment's kind is stored under CurveColor, which readNode requires as its first
		// value.
		writer.getElementWriter().writeValue("CurveColor", bezier.getKind());
		writer.getElementWriter().writeValue("StartPoint", bezier.getCurve().getStartPoint().toPoint());
		writer.getElementWriter().writeValue("ControlPoint1", bezier.getCurve().getControlPoint1().toPoint());
		writer.getElementWriter().writeValue("ControlPoint2", bezier.getCurve().getControlPoint2().toPoint());
		writer.getElementWriter().writeValue("EndPoint", bezier.getCurve().getEndPoint().toPoint());
	}

	/**
	 * Deserialize node data.
	 */
	/**
	 * <param name="reader">Object reader.</param>
	 * <returns>Deserialized node object.</returns>
	 */
	@Override
	protected ApsNode readNode(ObjectReader reader)
	{
		Color[] colors = new Color[] {null};
		boolean result = reader.readColor("CurveColor", colors);
		Color color = colors[0];
		// Without a colour, null is returned even when all four points are present.
		if (result)
		{
			PointF start = new PointF();
			PointF control1 = new PointF();
			PointF control2 = new PointF();
			PointF end = new PointF();

			PointF[] pointF = new PointF[] {start};
			PointF[] pointF2 = new PointF[] {control1};
			PointF[] pointF3 = new PointF[] {control2};
			PointF[] pointF4 = new PointF[] {end};
			// && stops at the first missing point, so later names are not read and result ends
			// false.
			result = reader.readPoint("StartPoint", pointF) && reader.readPoint("ControlPoint1", pointF2)
					&& reader.readPoint("ControlPoint2", pointF3) && reader.readPoint("EndPoint", pointF4);
			// Copies each slot's content back into its local point, in case the reader stored a
			// new PointF in the slot instead of filling the one passed in.
			pointF[0].copyTo(start);
			pointF2[0].copyTo(control1);
			pointF3[0].copyTo(control2);
			pointF4[0].copyTo(end);

			if (result)
			{
				// The curve starts from empty points and takes the read points through its copy
				// methods; the segment receives a copy of the curve.
				BezierCurve bezier = new BezierCurve(PointF.EMPTY.toPoint(), PointF.EMPTY.toPoint(), PointF.EMPTY.toPoint());
				bezier.copyStartPointTo(start.toPoint());
				bezier.copyControlPoint1To(control1.toPoint());
				bezier.copyControlPoint2To(control2.toPoint());
				bezier.copyEndPointTo(end.toPoint());
				return new BezierSegment(bezier.copy(), color);
			}

			// When the colour is found but a point is missing, a segment holding only the colour
			// is still returned.
			return new BezierSegment(color);
		}

		return null;
	}
}
