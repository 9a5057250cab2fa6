package com.belvovio.parser.internal.jpeg.resample;

/**
 * No op upsampler, does nothing.
 *
 */
public class NoOpUpsampler implements Upsampler
{

	/**
	 * Registered when the component already has the maximum sampling factors.
	 */
	public void upsample(byte[][][] planes)
	{
		// Do nothing
	}
}
