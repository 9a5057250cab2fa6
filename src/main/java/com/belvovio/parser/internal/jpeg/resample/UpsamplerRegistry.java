/*
 * Picks an upsampler for each component by comparing its sampling factors with the maximum
 * factors: equal means no-op, half horizontally means byte doubling, and half on both axes means
 * the 3:1 filter. Any other exact integer ratio means block replication, and a component matching
 * none of these gets no entry. The loop index becomes the channel each upsampler writes in
 * planes[0]. getUpsampler looks up by the same unsigned getQuantTableId() key.
 */
package com.belvovio.parser.internal.jpeg.resample;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.shaded.imaging.core.internal.maps.ObjectMap;

public class UpsamplerRegistry
{
	private final ObjectMap<Integer, Upsampler> upsamplers = new ObjectMap<Integer, Upsampler>();

	public UpsamplerRegistry(ComponentInfo[] components, int maxSampleFactorHorizontal, int maxSampleFactorVertical)
	{
		for (int componentIndex = 0; componentIndex < components.length; componentIndex++)
		{
			ComponentInfo component = components[componentIndex];
			if ((component.getSamplingHighNibble() & 0xFF) == maxSampleFactorHorizontal && (component.getSamplingLow() & 0xFF) == maxSampleFactorVertical)
			{
				// Pass through, image already at max factor
				upsamplers.put(component.getQuantTableId() & 0xFF, new NoOpUpsampler());
			}
			else if ((component.getSamplingHighNibble() & 0xFF) * 2 == maxSampleFactorHorizontal && (component.getSamplingLow() & 0xFF) == maxSampleFactorVertical)
			{
				upsamplers.put(component.getQuantTableId() & 0xFF, new HorizontalUpsampler(component, componentIndex));
			}
			else if ((component.getSamplingHighNibble() & 0xFF) * 2 == maxSampleFactorHorizontal && (component.getSamplingLow() & 0xFF) * 2 == maxSampleFactorVertical)
			{
				upsamplers.put(component.getQuantTableId() & 0xFF, new TriangleUpsampler(component, componentIndex));
			}
			else if (maxSampleFactorHorizontal % (component.getSamplingHighNibble() & 0xFF) == 0 && maxSampleFactorVertical % (component.getSamplingLow() & 0xFF) == 0)
			{
				upsamplers.put(component.getQuantTableId() & 0xFF, new BlockUpsampler(component, componentIndex, maxSampleFactorHorizontal, maxSampleFactorVertical));
			}
		}
	}

	/**
	 * Returns the upsampler registered for the specified component
	 */
	public Upsampler getUpsampler(ComponentInfo component)
	{
		return upsamplers.get(component.getQuantTableId() & 0xFF);
	}
}
