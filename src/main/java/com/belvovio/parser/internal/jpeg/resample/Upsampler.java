package com.belvovio.parser.internal.jpeg.resample;

/**
 * Implementations replace planes[0][channel] in place rather than returning a new array.
 */
public interface Upsampler
{

	/**
	 * Upsamples the input plane
	 * 
	 * @param planes
	 *            An array of planes
	 */
	void upsample(byte[][][] planes);
}
