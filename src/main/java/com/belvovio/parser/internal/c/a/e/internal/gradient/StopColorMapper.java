/*
 * Base for mappers driven by the brush stop spec, held as parallel weight and position arrays.
 * buildSegments turns each adjacent stop pair into a gradient segment whose end colors blend the
 * start color with the first palette color by the stops' weights, and sampleStops finds the pair
 * bracketing a position and samples its segment; interpolateStop gives the weight at a position
 * for mappers that scale colors themselves.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.Region2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.gradient.ColorBlender;
import com.belvovio.parser.internal.gradient.GradientGenerator;

import java.util.ArrayList;
import java.util.List;

public abstract class StopColorMapper<T extends Region2> extends ColorMapperBase<T>
{
	protected float[] stopWeights;
	protected float[] stopPositions;

	protected StopColorMapper(Brush2 settings)
	{
		super(settings);

		stopWeights = settings.stopSpec().weights();
		stopPositions = settings.stopSpec().positions();}

	protected ArgbColor mixColorAt(double position,
																 ArgbColor color, double position1, double position2, double alpha1, double alpha2) {
		return scaleColor(color, interpolateStop(position, position1, position2, alpha1, alpha2));
	}

	protected ArgbColor mixColorInverse(double position,
																		 ArgbColor color, double position1, double position2, double alpha1, double alpha2) {
		return scaleColor(color, 1 - interpolateStop(position, position1, position2, alpha1, alpha2));
	}

	/**
	 * Both branches equal alpha1 + f·(alpha2 − alpha1), with f the fraction from position1 to
	 * position2; weights 0.2 and 0.6 over 0–1 at 0.5 give 0.4. The result is not clamped.
	 */
	protected double interpolateStop(double position, double position1, double position2, double alpha1, double alpha2) {
		double alpha;
		if (alpha1 <= alpha2)
			alpha = alpha1 + (position - position1) / (position2 - position1) * (alpha2 - alpha1);
		else
			alpha = alpha2 + (1 - (position - position1) / (position2 - position1)) * (alpha1 - alpha2);

		return alpha;
	}

	/**
	 * Needs a non-empty palette and a weight for each position; fewer than two positions give no
	 * segments.
	 */
	protected List<ArgbColor[]> buildSegments() {
		int minSegmentLength = 256;
		ArgbColor argbColor1 = settings.startColor();
		ArgbColor argbColor2 = settings.palette()[0];
		List<ArgbColor[]> segments = new ArrayList<ArgbColor[]>(stopPositions.length - 1);

		for (int i = 0; i < stopPositions.length - 1; i++) {
			float position1 = stopPositions[i];
			float position2 = stopPositions[i + 1];
			float weight1 = stopWeights[i];
			float weight2 = stopWeights[i + 1];

			ArgbColor segmentColor1 = ColorBlender.blend(argbColor1, argbColor2, weight1, 1 - weight1);
			ArgbColor segmentColor2 = ColorBlender.blend(argbColor1, argbColor2, weight2, 1 - weight2);

			// Calculate segment length
			int segmentLength = (int)Math.ceil(Math.abs(position2 - position1) * minSegmentLength);

			// The generator length scales with the gap: 0.25 × 256 gives 64, and ceil keeps any
			// nonzero gap at 1 or more.
			ArgbColor[] segment = new GradientGenerator(segmentLength).generate(segmentColor1, segmentColor2);
			segments.add(segment);
		}

		return segments;
	}

	protected ArgbColor sampleStops(List<ArgbColor[]> segments, TriangleRegion region, double position) {
		position = Math.max(0, Math.min(1, position));
		// The fraction is measured from stop i−1 whichever way the pair runs: stops 0.8 and 0.4 at
		// 0.5 give 0.3 / 0.4 = 0.75.
		for (int i = stopPositions.length - 1; i > 0; i--) {
			float currentPosition = stopPositions[i - 1];
			float previousPosition = stopPositions[i];
			if (currentPosition <= position && position <= previousPosition)
				return sampleAt(segments.get(i - 1), (position - currentPosition) / (previousPosition - currentPosition));

			if (previousPosition <= position && position <= currentPosition)
				return sampleAt(segments.get(i - 1), (currentPosition - position) / (currentPosition - previousPosition));
		}

		// Reached only when no pair brackets the clamped position.
		return ArgbColor.ofPacked(0);
	}
}
