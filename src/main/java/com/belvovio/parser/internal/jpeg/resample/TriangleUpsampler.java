/*
 * Doubles one channel of planes[0] in both directions with a 3:1 filter. Each filterRows call
 * blends input row arow (weight 3) with brow (weight 1), then blends neighbouring columns 3:1,
 * writing two output rows. upsample first pairs row 0 with itself, then each later input row with
 * the previous one. The new array replaces the channel.
 */
package com.belvovio.parser.internal.jpeg.resample;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;

public class TriangleUpsampler implements Upsampler
{
	private final ComponentInfo component;

	private final int channel;

	public TriangleUpsampler(ComponentInfo component, int channel)
	{
		this.component = component;
		this.channel = channel;
	}

	public void upsample(byte[][][] planes)
	{
		int width = component.componentIndex * 8 * 2;
		byte[] outputData = new byte[width * (planes[0][channel].length / width)];
		int inrow = 0;
		int outrow = 0;
		byte[][] dd = { outputData };
		// The first row has no row above, so row 0 is weighted against itself.
		filterRows(planes[0], inrow, inrow, width, dd, outrow);
		outputData = dd[0];

		inrow++;
		outrow += 2;

		// Output row count equals the input's whole-row count, and each input row yields two
		// output rows.
		while (outrow < planes[0][channel].length / width)
		{
			dd[0] = outputData;
			filterRows(planes[0], inrow, inrow - 1, width, dd, outrow);
			outputData = dd[0];
			outrow += 2;
			inrow++;
		}
		planes[0][channel] = outputData;
	}

	private void filterRows(byte input[][], int arow, int brow, int outwidth, byte[][] outrows, int outrow)
	{
		for (int cinrow = 0; cinrow < 2; cinrow++)
		{
			int inindex = 0;
			int outindex = 0;
			// Weights the nearer row 3 and the other 1; thiscolsum holds the first column and
			// nextcolsum the second.
			int thiscolsum = (input[channel][(arow * outwidth) + inindex] & 0xFF) * 3 + (input[channel][(brow * outwidth) + inindex] & 0xFF);
			int nextcolsum = (input[channel][(arow * outwidth) + inindex + 1] & 0xFF) * 3 + (input[channel][(brow * outwidth) + inindex + 1] & 0xFF);
			int lastcolsum;

			inindex += 2;

			// Edge column: thiscolsum*4 carries the full weight of 16, e.g. samples of 100 give
			// (1600+8) >> 4 = 100.
			outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 4 + 8) >> 4);
			// Weights the nearer column 3 and the other 1, with +8 and +7 alternating as rounding
			// biases.
			outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 3 + nextcolsum + 7) >> 4);

			lastcolsum = thiscolsum;
			thiscolsum = nextcolsum;

			// Covers columns 1 to n-2 where n = componentIndex*8, so each row yields 2n outputs.
			for (int i = 1; i < component.componentIndex * 8 - 1; i++)
			{
				nextcolsum = (input[channel][(arow * outwidth) + inindex] & 0xFF) * 3 + (input[channel][(brow * outwidth) + inindex] & 0xFF);

				inindex++;

				outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 3 + lastcolsum + 8) >> 4);
				outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 3 + nextcolsum + 7) >> 4);

				lastcolsum = thiscolsum;
				thiscolsum = nextcolsum;
			}
			outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 3 + lastcolsum + 8) >> 4);
			outrows[0][(outrow * outwidth) + outindex++] = (byte)((thiscolsum * 4 + 7) >> 4);

			// Both passes use the same arow and brow, so the two output rows come out equal.
			++outrow;
		}
	}
}
