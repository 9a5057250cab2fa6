/*
 * Halves a square short array on both axes, averaging each 2x2 block with a rounding bias.
 */
package com.belvovio.parser.internal.jpeg.resample;

class DitheredDownsampler implements Downsampler
{
	public short[][] downsample(short input[][])
	{
		short output[][] = new short[input.length / 2][];
		for (int x = 0, ax = 0; x < input.length / 2; x++, ax += 2)
		{

			output[x] = new short[input.length / 2];
			// toggle ^= 3 alternates the bias between 1 and 2, restarting at 1 for each x.
			for (int y = 0, ay = 0, toggle = 1; y < input.length / 2; y++, ay += 2, toggle ^= 3)
			{
				output[x][y] = (short)((input[ax][ay] + input[ax][ay + 1] + input[ax + 1][ay] + input[ax + 1][ay + 1] + toggle) >> 2);
			}

		}
		return output;
	}
}
