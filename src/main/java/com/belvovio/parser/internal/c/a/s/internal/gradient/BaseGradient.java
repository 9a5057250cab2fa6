/*
 * Shared helpers for the gradient shaders: axisFraction and shapeFraction turn a point into a
 * fraction along a triangle axis or across a lens, makeRamp and pairUp build colour look-up tables
 * that pickByFraction indexes, and the scale and clamp methods keep ARGB channels in 0..255.
 * Subclasses implement colorAt from these parts, and -1 is the shared "no intersection" result,
 * which each caller in this package turns into a null colour.
 */
package com.belvovio.parser.internal.c.a.s.internal.gradient;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Lens;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.blend.RampBuilder;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared code: colour-scaling and converting geometric t to ramp lookup
 */
public abstract class BaseGradient<T extends Edge> implements GradientShader<T> {

	protected Drawing context;

	protected BaseGradient(Drawing context) {
		this.context = context;
	}

	protected List<Color2[]> pairUp(Color2[] palette) {
		List<Color2[]> result = new ArrayList<Color2[]>();
		// Gives one ramp per adjacent pair, in order, so n colours yield n - 1 ramps; an array of
		// zero or one colour yields an empty list.
		for (int i=0;i < palette.length - 1; i++) {
			Color2 current = palette[i];
			Color2 next = palette[i + 1];
			result.add(makeRamp(current, next));
		}
		return result;
	}

	/**
	 * Builds the look-up table for two colours
	 */
	protected Color2[] makeRamp(Color2 from, Color2 to) {
		RampBuilder builder = new RampBuilder(256);
        Color2[] ramp = builder.buildRamp(from, to);
        return ramp;
    }

	/**
	 * Converting a position in ramp to a colour
	 */
	protected Color2 pickByFraction(Color2[] ramp, double t) {
		t = Math.max(0, Math.min(1, t));
		// For a 256-entry ramp, t = 0.5 gives round(127.5) = 128; the clamp above keeps the index
		// inside the array.
		int index = (int)Math.round(t * (ramp.length - 1));
		return ramp[index];
	}

	/**
	 * Finding intersection with shape's edge perpendicular to axis
	 */
	protected double axisFraction(PointF2 point, Triangle edge, boolean invert) {

		Line2 perpendicular = Line2.lineThrough(edge.lineP1, point);

		PointF2 intersection = perpendicular.getYAt(edge.yP1);
		if (intersection == null) {
			return -1;
		}

		// The fraction is not clamped here, so points past the far end give values above 1; the
		// lookup methods clamp them later.
		double p1Dist = AngleCalculator.distance(intersection, edge.p1) / edge.lengthP1;
		if (invert) {
			return 1 - p1Dist;
		}
		
		return p1Dist;
	}

	/**
	 * Position of the point on the line from the apex between the two edges
	 */
	protected double shapeFraction(PointF2 point, Lens edge, boolean invert) {
		PointF2 ap = edge.apex;
		Line2 connector = new Line2(ap, point);

		// When the apex is a single point it serves as the first hit, so the fraction runs from
		// the apex itself.
		PointF2 hitA = edge.apexIsPoint ? ap : connector.intersect(edge.lineA);
		PointF2 hitB = connector.intersect(edge.lineB);

		if (hitA == null || hitB == null) {
			return -1;
		}

		double distFromA = AngleCalculator.distance(hitA, point);
		double totalSpan = AngleCalculator.distance(hitA, hitB);
		double insideVal = distFromA / totalSpan;
		if (invert) {
			return 1 - insideVal;
		}
		
		return insideVal;
	}

	/**
	 * Scales every channel
	 */
	protected Color2 scaleColor(Color2 c, double factor) { 
		return Color2.fromArgb(scaleChannel(c.alpha(), factor), scaleChannel(c.red(), factor), scaleChannel(c.green(), factor), scaleChannel(c.blue(),factor));
	}

	protected int scaleChannel(int v, double factor) {
		// Only the low 8 bits are scaled and the cast truncates, so 200 with factor 1.5 gives 300,
		// clamped to 255, and a negative factor gives 0.
		int neww = (int)((v & 0xFF) * factor);
		return clamp(neww);
	}

	protected int clamp(int color) { 
		return Math.min(255, Math.max(0, color)); 
	}

	/**
	 * Build color from unclamped components
	 */
	protected Color2 argbOf(int alpha, int red, int green, int blue) {
		return Color2.fromArgb(clamp(alpha), clamp(red), clamp(green), clamp(blue));
	}
}
