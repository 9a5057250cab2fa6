/*
 * Turns a 0–1 position into a color against stop positions whose pairs may run either way:
 * sampleByPositions reads prebuilt segments, while blendNeighbours mixes the two bracketing colors
 * directly. Both scan from the last pair down, so a position on a shared stop takes the later
 * pair, and both return ArgbColor.ofPacked(0) if no pair brackets it.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.Region2;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;

import java.util.List;

public abstract class RampColorMapper<T extends Region2> extends ColorMapperBase<T>
{
	protected RampColorMapper(Brush2 settings) {
		super(settings);
	}

	protected ArgbColor sampleByPositions(double position,
																		  List<ArgbColor[]> segments, float[] positions) {
		position = Math.max(0, Math.min(1, position));

		// Pairs segment k with positions k and k+1, counted from the end, so segments.size() must
		// be positions.length − 1.
		int segmentIndex = segments.size() - 1;
		for (int i = positions.length - 1; i > 0; i--, segmentIndex--) {
			double position1 = positions[i - 1];
			double position2 = positions[i];
			if (position1 > position2) {
				double temp = position1;
				position1 = position2;
				position2 = temp;
			}

			if (position1 <= position && position <= position2)
				return sampleAt(segments.get(segmentIndex), normalizedPosition(position, positions[i - 1], positions[i]));
		}

		return ArgbColor.ofPacked(0);
	}

	/**
	 * Blends the two colors whose stop positions enclose the given position.
	 */
	protected ArgbColor blendNeighbours(double position,
																				 ArgbColor[] colors, float[] positions) {
		position = Math.max(0, Math.min(1, position));

		for (int i = positions.length - 1; i > 0; i--) {
			ArgbColor argbColor1 = colors[i - 1];
			ArgbColor argbColor2 = colors[i];
			double position1 = positions[i - 1];
			double position2 = positions[i];
			if (position1 > position2) {
				ArgbColor tempColor = argbColor1;
				argbColor1 = argbColor2;
				argbColor2 = tempColor;

				double temp = position1;
				position1 = position2;
				position2 = temp;
			}

			if (position1 <= position && position <= position2) {
				// Apply two segments
				ArgbColor segmentColor1 = mixColorLinear(position, argbColor2, position1, position2);
				ArgbColor segmentColor2 = mixColorInverseLinear(position, argbColor1, position1, position2);
				int alpha = (segmentColor1.alpha() & 0xFF) + (segmentColor2.alpha() & 0xFF);
				int red = (segmentColor1.red() & 0xFF) + (segmentColor2.red() & 0xFF);
				int green = (segmentColor1.green() & 0xFF) + (segmentColor2.green() & 0xFF);
				int blue = (segmentColor1.blue() & 0xFF) + (segmentColor2.blue() & 0xFF);

				return fromChannels(255, red, green, blue);
			}
		}

		return ArgbColor.ofPacked(0);
	}

	protected double normalizedPosition(double position, double position1, double position2) {
		return (position - position1) / (position2 - position1);
	}

	protected ArgbColor mixColorLinear(double position,
																		ArgbColor color, double position1, double position2) {
		return scaleColor(color, normalizedPosition(position, position1, position2));
	}

	protected ArgbColor mixColorInverseLinear(double position,
																			   ArgbColor color, double position1, double position2) {
		return scaleColor(color, 1 - normalizedPosition(position, position1, position2));
	}
}
