package com.belvovio.parser.internal.jpeg.resample;

/**
 * Interface for downsampling implementations
 * 
 * 
 */
public interface Downsampler
{

	/**
	 * Returns the downsampled array; the input is not modified.
	 * 
	 * @param input
	 *            The array to downsample, indexed (x,y)
	 * 
	 * @return
	 * 		The downsampled array
	 */
	short[][] downsample(short[][] input);
}
