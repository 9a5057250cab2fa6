package com.belvovio.parser.internal.rendering2;

/**
 * Settings for the downsample process.
 * 
 */
public class DownsampleOptions 
{
	private boolean downsampleImages = true;
	/**
	 * Default target resolution; the setter rejects zero or negative values.
	 */
	private int resolution = 220;
	/**
	 * Defaults to 0, which the getter's comment says means no threshold applies.
	 */
	private int resolutionThreshold;
	
	/**
	 * Gets or sets a value indicating whether images should be downsampled.
	 * Default is True.
	 * 
	 * @return A value indicating whether images should be downsampled.
	 */
	public boolean getDownsampleImages() 
	{
		return downsampleImages;
	}
	
	/**
	 * Sets a value indicating whether images should be downsampled.
	 * Default is True.
	 * 
	 * @param value
	 *            A value indicating whether images should be downsampled.
	 */
	public void setDownsampleImages(boolean value) 
	{
		downsampleImages = value;
	}
	
	/**
	 * Gets or sets the target resolution of images. All images with a resolution
	 * above the value of Resolution will be downsampled to the value
	 * of Resolution.
	 * 
	 * @return The target resolution of images.
	 */
	public int getResolution() 
	{
		return resolution;
	}
	
	/**
	 * Sets the target resolution of images. All images with a resolution above
	 * the value of {@code value} will be downsampled to the value of {@code value}.
	 * must be greater than zero.
	 * 
	 * @param value
	 *            The target resolution of images.
	 */
	public void setResolution(int value) 
	{
		if (value <= 0) 
		{
			// Thrown before assignment, so a rejected value leaves the old resolution in place.
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
		}
		resolution = value;
	}
	
	/**
	 * Gets or sets the resolution threshold for downsampling. Images with a
	 * resolution below the threshold will not be downsampled.
	 * 
	 * Default is 0.
	 * 
	 * Specify 0 to downsample all images with a resolution above the
	 * Resolution setting.
	 * 
	 * @return The resolution threshold for downsampling.
	 */
	public int getResolutionThreshold() 
	{
		return resolutionThreshold;
	}
	
	/**
	 * Sets the resolution threshold for downsampling. Images with a resolution
	 * below the threshold will not be downsampled.
	 * 
	 * must be greater or equal to zero.
	 * 
	 * Default is 0.
	 * 
	 * Specify 0 to downsample all images with a resolution above the
	 * Resolution setting.
	 * 
	 * @param value
	 *            The resolution threshold for downsampling.
	 */
	public void setResolutionThreshold(int value) 
	{
		// Zero is allowed here, unlike resolution, which must be positive.
		if (value < 0) 
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
		}
		resolutionThreshold = value;
	}
	
	final com.belvovio.parser.internal.rendering2.internal.InternalDownsampleOptions toInternalOptions() 
	{
		// The current values are copied into a new object each time, so later setter calls do not
		// change a result already returned.
		com.belvovio.parser.internal.rendering2.internal.InternalDownsampleOptions result = new com.belvovio.parser.internal.rendering2.internal.InternalDownsampleOptions();
		result.setDownsampleImages(this.getDownsampleImages());
		result.setResolution(this.getResolution());
		result.setResolutionThreshold(this.getResolutionThreshold());
		return result;
	}
}
