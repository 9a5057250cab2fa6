/*
 * Shared base for the mappers: holds the Brush2 settings, splits a color list into segments made
 * by GradientGenerator(256), samples a segment by a clamped 0–1 position, and does channel
 * arithmetic that masks inputs to their low byte and clamps results to 0–255.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.Region2;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.gradient.GradientGenerator;

import java.util.ArrayList;
import java.util.List;

public abstract class ColorMapperBase<T extends Region2> implements ColorMapper<T>
{
	protected Brush2 settings;

	protected ColorMapperBase(Brush2 settings) {
		this.settings = settings;
	}

	/**
	 * n colors give n−1 segments, one per adjacent pair; fewer than two colors give an empty list.
	 */
	protected List<ArgbColor[]> toSegments(ArgbColor[] colors) {
		List<ArgbColor[]> segments = new ArrayList<ArgbColor[]>();
		for (int i = 0; i < colors.length - 1; i++)
			segments.add(interpolateSegment(colors[i], colors[i + 1]));

		return segments;
	}

	protected ArgbColor[] interpolateSegment(ArgbColor color1, ArgbColor color2) {
		return new GradientGenerator(256).generate(color1, color2);
	}

	protected ArgbColor sampleAt(ArgbColor[] segment, double position) {
		// For a 256-entry segment, position 0.5 picks round(127.5) = index 128; the segment must
		// hold at least one entry.
		position = Math.max(0, Math.min(1, position));
		return segment[(int)Math.round(position * (segment.length - 1))];
	}

	protected int blendChannel(int left, int right, double leftAmount) {
		if (leftAmount < 0)
			leftAmount = 0;
		else if (leftAmount > 1)
			leftAmount = 1;
		
		// Example: left 200, right 100, leftAmount 0.25 gives 50 + 75 = 125.
		return clampChannel((int)((left & 0xFF) * leftAmount + (right & 0xFF) * (1 - leftAmount)));
	}

	protected ArgbColor scaleColor(ArgbColor color, double multiplier) {
		return ArgbColor.of(
				scaleChannel(color.alpha(), multiplier),
				scaleChannel(color.red(), multiplier),
				scaleChannel(color.green(), multiplier),
				scaleChannel(color.blue(), multiplier));
	}

	protected int scaleChannel(int channel, double multiplier)
	{
		// Truncates, then clamps: 200 × 1.5 = 300 becomes 255.
		return clampChannel((int)((channel & 0xFF) * multiplier));
	}

	protected int clampChannel(int value)
	{
		return Math.min(255, Math.max(0, value));
	}

	protected ArgbColor fromChannels(int alpha, int red, int green, int blue)
	{
		return ArgbColor.of(
				clampChannel(alpha),
				clampChannel(red),
				clampChannel(green),
				clampChannel(blue));
	}
}
