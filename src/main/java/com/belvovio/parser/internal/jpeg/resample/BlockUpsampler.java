/*
 * Enlarges one channel of planes[0] by integer ratios: the target factors divided by the
 * component's own sampling factors. Each source row's first componentIndex*8 bytes are widened by
 * repeating every byte, and the widened row is then duplicated downward. The result replaces the
 * channel's array.
 */
package com.belvovio.parser.internal.jpeg.resample;

import com.belvovio.parser.internal.shaded.imaging.core.internal.jpeg6.ByteArrays;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;

public class BlockUpsampler implements Upsampler
{
	private final ComponentInfo component;

	private final int channel;

	private final int targetWidth;

	private final int targetHeight;

	public BlockUpsampler(ComponentInfo component, int channel, int targetWidth, int targetHeight)
	{
		this.component = component;
		this.channel = channel;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public void upsample(byte[][][] planes)
	{

		// Ratios, e.g. target 4 over factor 2 gives 2; UpsamplerRegistry builds this class only
		// when both divisions are exact.
		int sampling_h = targetWidth / (component.getSamplingHighNibble() & 0xFF);
		int sampling_v = targetHeight / (component.getSamplingLow() & 0xFF);

		// Width of one output row, e.g. ratio 2 with componentIndex 1 gives 2*1*8 = 16 bytes.
		int outputscale = (sampling_h * component.componentIndex * 8);
		byte output[] = new byte[(planes[0][channel].length / (sampling_h * component.componentIndex * 8)) * outputscale];

		int offset = 0; // source row
		// Source rows are read at the same stride as output rows, so the output keeps the input's
		// whole-row count.
		for (int y = 0; y < (planes[0][channel].length / (sampling_h * component.componentIndex * 8));)
		{
			int hh = 0;
			for (int x = 0; x < component.componentIndex * 8; x++)
			{
				byte b = planes[0][channel][(offset * sampling_h * component.componentIndex * 8) + x];
				// Each source byte is repeated once per unit of the horizontal ratio.
				for (int i = sampling_h; i > 0; i--, hh++)
				{
					output[(y * outputscale) + hh] = b;
				}
			}

			if (sampling_v > 1)
			{
				// Each pass copies row y into y+1 and advances y, so sampling_v consecutive output
				// rows hold the same widened data.
				for (int hh_v = 1; hh_v < sampling_v; hh_v++)
				{
					ByteArrays.copy(
							output, 
							(y * outputscale), 
							output, 
							(y + 1) * outputscale, 
							outputscale);

					y++;
				}
			}

			// offset counts source rows, while y advances sampling_v output rows per source row.
			offset++;
			y++;
		}

		planes[0][channel] = (output);

	}
}
