/*
 * Doubles the width of one channel of planes[0] by writing each input byte twice, and the new
 * array replaces the channel.
 */
package com.belvovio.parser.internal.jpeg.resample;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;

public class HorizontalUpsampler implements Upsampler
{
	private final ComponentInfo component;

	private final int channel;

	public HorizontalUpsampler(ComponentInfo component, int channel)
	{
		this.component = component;
		this.channel = channel;
	}

	public void upsample(byte[][][] planes)
	{
		byte[] output = new byte[(planes[0][channel].length / (component.componentIndex * 8 * 2)) * (component.componentIndex * 8 * 2)];
		// Rows are componentIndex*8*2 bytes apart in both input and output, and only the first
		// half of each input row is read, e.g. with componentIndex 1, input bytes 0..7 fill output
		// 0..15.
		for (int y = 0, hx = 0; y < (planes[0][channel].length / (component.componentIndex * 8 * 2)); y++, hx = 0)
		{
			for (int x = 0; x < component.componentIndex * 8; x++)
			{
				output[(component.componentIndex * 8 * 2 * y) + hx++] = planes[0][channel][(component.componentIndex * 8 * 2 * y) + x];
				output[(component.componentIndex * 8 * 2 * y) + hx++] = planes[0][channel][(component.componentIndex * 8 * 2 * y) + x];
			}
		}
		planes[0][channel] = output;
	}
}
