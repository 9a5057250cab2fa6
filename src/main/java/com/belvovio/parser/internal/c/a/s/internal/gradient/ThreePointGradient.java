/*
 * Colours a triangle by adding three weighted colours. For each corner, a line built by
 * lineThrough from that corner's line and the point is evaluated at the corner's y value, and the
 * distance from the corner over the corner's length gives a weight falling from 1 at the corner to
 * 0 at that length. The base colour uses the first corner, colorP2 and colorP3 the others, and any
 * failed intersection returns null.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;

/**
 * Starts from the base colour, then adds the tints of the second and third points
 */
public class ThreePointGradient extends BaseGradient<Triangle> {

	public ThreePointGradient(Drawing context) {
		super(context);
	}

	@Override
	public Color2 colorAt(float x, float y, Triangle t) {
		int red, green, blue;

		//from base
		PointF2 point = new PointF2(x, y);
		
		Line2 perpToP1 = Line2.lineThrough(t.lineP1, point);

		PointF2 yIntersect = perpToP1.getYAt(t.yP1);
		if (yIntersect == null) {
			return null;
		}

		double p1Dist = AngleCalculator.distance(yIntersect, t.p1);
		// Points further than lengthP1 give a negative weight, which scaleChannel turns into 0 for
		// every channel.
		double p1Gradient = 1 - p1Dist / t.lengthP1;

		
		Color2 baseColour = scaleColor(this.context.getBaseColor(), p1Gradient);

		//from second point
		Line2 perpToP2 = Line2.lineThrough(t.lineP2, point);

		yIntersect = perpToP2.getYAt(t.yP2);
		if (yIntersect == null) {
			return null;
		}

		double p2Dist = AngleCalculator.distance(yIntersect, t.p2);
		double p2Gradient = 1 - p2Dist / t.lengthP2;
		Color2 p2Colour = scaleColor(t.colorP2, p2Gradient);

		//from third point
		Line2 perpToP3 = Line2.lineThrough(t.lineP3, point);

		yIntersect = perpToP3.getYAt(t.yP3);
		if (yIntersect == null) {
			return null;
		}

		double p3Dist = AngleCalculator.distance(yIntersect, t.p3);
		double p3Gradient = 1 - (p3Dist / t.lengthP3);
		Color2 p3Colour = scaleColor(t.colorP3, p3Gradient);

		//combine
		red = (baseColour.red() & 0xFF) + (p2Colour.red() & 0xFF) + (p3Colour.red() & 0xFF);
		green = (baseColour.green() & 0xFF) + (p2Colour.green() & 0xFF) + (p3Colour.green() & 0xFF);
		blue = (baseColour.blue() & 0xFF) + (p2Colour.blue() & 0xFF) + (p3Colour.blue() & 0xFF);

        return Color2.fromArgb(255, clamp(red), clamp(green), clamp(blue));
	}
}
