/*
 * Halves each row's length by averaging adjacent pairs, with a rounding bias that alternates
 * between 0 and 1.
 */
package com.belvovio.parser.internal.jpeg.resample;

class SubsampleRowPairs implements Downsampler
{
	public short[][] downsample(short input[][])
	{
		short output[][] = new short[input.length][];
		for (int x = 0; x < input.length; x++)
		{
			output[x] = new short[input[x].length / 2];

			for (int y = 0, ay = 0, toggle = 0; y < output[x].length; y++, ay += 2, toggle ^= 1)
			{
				// e.g. 3 and 4 give 3 with bias 0, then 4 with bias 1.
				output[x][y] = (short)((input[x][ay] + input[x][ay + 1] + toggle) >> 1);
			}
		}
		return output;
	}
}
