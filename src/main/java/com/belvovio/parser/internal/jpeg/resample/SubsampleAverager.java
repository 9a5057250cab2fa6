/*
 * Halves a square short array on both axes, making each output the truncated mean of a 2x2 block.
 */
package com.belvovio.parser.internal.jpeg.resample;

class SubsampleAverager implements Downsampler
{
	public short[][] downsample(short input[][])
	{
		short output[][] = new short[input.length / 2][];
		for (int x = 0, ax = 0; x < input.length / 2; x++, ax += 2)
		{

			output[x] = new short[input.length / 2];
			for (int y = 0, ay = 0; y < input.length / 2; y++, ay += 2)
			{
				// >> 2 divides the four-sample sum by 4, e.g. 10+11+12+13 = 46 gives 11.
				output[x][y] = (short)((input[ax][ay] + input[ax][ay + 1] + input[ax + 1][ay] + input[ax + 1][ay + 1]) >> 2);
			}

		}
		return output;
	}
}
