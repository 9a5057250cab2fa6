/*
 * Chooses a downsampler for each component by comparing its horizontal and vertical sampling
 * factors with the maximum factors, keyed by getQuantTableId() read as unsigned. Equal factors
 * give a pass-through, half horizontally gives pairwise averaging, and half on both axes gives 2x2
 * averaging. Any other combination throws during construction. Callers look up by the same key
 * through getResampler.
 */
package com.belvovio.parser.internal.jpeg.resample;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.maps.ObjectMap;

public class ResamplerSelector
{
	private final int maxHorizontal;

	private final int maxVertical;

	private final ObjectMap<Integer, Downsampler> resamplers;

	public ResamplerSelector(ComponentInfo[] components, int maxHorizontal, int maxVertical)
	{
		this.maxHorizontal = maxHorizontal;
		this.maxVertical = maxVertical;

		resamplers = new ObjectMap<Integer, Downsampler>();

		for (ComponentInfo comp : components)
		{
			// The & 0xFF reads the factor bytes as unsigned, e.g. horizontal 1 against max 2 with
			// equal vertical factors selects the second branch.
			if ((comp.getSamplingHighNibble() & 0xFF) == this.maxHorizontal && (comp.getSamplingLow() & 0xFF) == this.maxVertical)
			{
				// Pass through, image already at factor
				resamplers.add(comp.getQuantTableId() & 0xFF, new IdentityDownsampler());
			}
			else if ((comp.getSamplingHighNibble() & 0xFF) * 2 == this.maxHorizontal && (comp.getSamplingLow() & 0xFF) == this.maxVertical)
			{
				resamplers.add(comp.getQuantTableId() & 0xFF, new SubsampleRowPairs());
			}
			else if ((comp.getSamplingHighNibble() & 0xFF) * 2 == this.maxHorizontal && (comp.getSamplingLow() & 0xFF) * 2 == this.maxVertical)
			{
				resamplers.add(comp.getQuantTableId() & 0xFF, new SubsampleAverager());
			}
			else
			{
				throw new InvalidOperationException2("JpegException: Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
			}

		}
	}

	public Downsampler getResampler(int component)
	{
		return (resamplers.get(component));
	}
}
