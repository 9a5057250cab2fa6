/*
 * Mixes the base colour with the other two corner colours: the point's fraction along the first
 * corner's axis picks a stop pair and an interpolated output, and its position between the lines
 * of the second and third corners splits weight between colorP2 and colorP3. A missing
 * intersection gives null; a fraction outside every stop pair gives the colour of ARGB 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;

public class TriangleGradient extends StopInterpolator<Triangle> {

	public TriangleGradient(Drawing context) {
		super(context);
	}

	@Override
	public Color2 colorAt(float x, float y, Triangle t) {
		PointF2 point =new PointF2(x, y);
		Line2 perpToP1 = Line2.lineThrough(t.lineP1, point);

		PointF2 yIntersect = perpToP1.getYAt(t.yP1);
		if (yIntersect == null) {
			return null;
		}

		double p1Dist;
		p1Dist = AngleCalculator.distance(yIntersect, t.p1) / t.lengthP1;
        PointF2 opposite = perpToP1.intersect(t.lineP3);
        PointF2 otherOpposite = perpToP1.intersect(t.lineP2);
        if (opposite == null || otherOpposite == null) {
			return null;
		}
        // Where the line meets lineP3 this is 1, so colorP2 gets all of the split; halfway to
        // lineP2 each colour gets 0.5.
        double positionAlongLineFromPoint = 1 - (AngleCalculator.distance(opposite, point) / AngleCalculator.distance(opposite, otherOpposite));
        double oppositeLineDistance = 1 - positionAlongLineFromPoint;

        for (int i = inputs.length - 1; i > 0; i--) {
        	float alphaB = outputs[i - 1];
        	float alphaC = outputs[i];
        	float stopA = inputs[i - 1];
        	float stopB = inputs[i];
        	// The swap lets the range test work for descending stops while keeping each output
        	// with its own stop.
        	if (stopA > stopB) {
        		float t2 = alphaB;
        		alphaB = alphaC;
        		alphaC = t2;

        		t2 = stopA;
        		stopA = stopB;
        		stopB = t2;
			}

            if (stopA <= p1Dist && p1Dist <= stopB) {

            	// The base colour is scaled by 1 minus the interpolated output and the corner
            	// colours by the output itself, so base and corners trade weight as the fraction
            	// moves.
            	Color2 color1 = blendInverse(p1Dist, this.context.getBaseColor(), stopA, stopB, alphaB, alphaC);
            	Color2 color2 = blendWithStop(p1Dist, t.colorP2, stopA, stopB, alphaB, alphaC);
            	Color2 color3 = blendWithStop(p1Dist, t.colorP3, stopA, stopB, alphaB, alphaC);
            	color2 = scaleColor(color2, positionAlongLineFromPoint);
            	color3 = scaleColor(color3, oppositeLineDistance);
            	return argbOf(255, (color1.red() & 0xFF) + (color2.red() & 0xFF) + (color3.red() & 0xFF), (color1.green() & 0xFF) + (color2.green() & 0xFF) + (color3.green() & 0xFF), (color1.blue() & 0xFF) + (color2.blue() & 0xFF) + (color3.blue() & 0xFF));
            }
        }
        return Color2.fromArgb(0);
	}
}
