/*
 * Returns the same array unchanged, for components needing no downsampling.
 */
package com.belvovio.parser.internal.jpeg.resample;

class IdentityDownsampler implements Downsampler
{
	public short[][] downsample(short input[][])
	{
		return input;
	}
}
