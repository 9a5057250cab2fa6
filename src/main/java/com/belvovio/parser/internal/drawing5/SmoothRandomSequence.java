/*
 * Holds a fixed-length array of random weights and maps a progress value to per-element values
 * between a moving low and high bound. The constructor draws one seed per element, smooths longer
 * sequences by averaging neighbours, and raises each seed to the fourth power. setProgress then
 * refills the values in place, and getValues returns that same array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Random2;

final class SmoothRandomSequence
{

	private final float[] values;
	private final float[] seeds;

	private float high;
	private float low;

	public final float[] getValues()
	{
		return values;
	}
	public final void setProgress(float percent)
	{
		// For example, percent 0.25 gives high 0.5 and low 0, while percent 0.75 gives high 1 and
		// low 0.5 squared, 0.25. Percent 1 makes every value 1, and percent 0 makes every value 0.
		if (percent <= .5f)
		{
			high = percent * 2;
			low = 0;
		}
		else
		{
			high = 1;
			low = 2 * percent - 1;
			low *= low;
		}
		for (int i = 0; i < values.length; i++)
			values[i] = low + (high - low) * seeds[i];
	}

	public SmoothRandomSequence(int length, Random2 random)
	{
		seeds = new float[length];
		values = new float[length];

		for (int i = 0; i < length; i++)
			seeds[i] = (float)random.NextDouble();

		float[] smooth = new float[length];
		// Average neighbouring seeds, one pass per 30 elements
		for (int smoothing = length / 30, i = 0; i < smoothing; i++)
		{
			int k;
			for (k = 0; k + 1 < length; k++) smooth[k] = (seeds[k] + seeds[k + 1]) / 2;
			smooth[length - 1] = (seeds[length - 2] + seeds[length - 1]) / 2;
			ArrayHelper2.copy(smooth, seeds, length);
		}
		for (int i = 0; i < seeds.length; i++)
		{
			// Squaring twice gives the fourth power, so a seed of 0.5 becomes 0.0625, which pulls
			// most values toward the low bound.
			seeds[i] *= seeds[i];
			seeds[i] *= seeds[i];
		}
	}

}
