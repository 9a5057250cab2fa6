/*
 * Holds four format caches, for line, 3-D, effect and shape formats, and hands them out through
 * the FormatCaches getters. Each cache is created once, when the class is initialised, from the
 * matching factory in FormatFactories. Because the fields are static, every FormatCacheProvider
 * instance returns the very same cache objects, so anything stored in a cache is shared by all
 * callers in the process. The getters do no work beyond returning the field.
 */
package com.belvovio.parser.internal.drawing5;

/**
 Represents the format cache factory.
*/
class FormatCacheProvider implements com.belvovio.parser.internal.drawing5.FormatCaches
{
	/**
	 * Static and final, so this line-format cache is built once from lineFormatFactory and reused
	 * by every instance.
	 */
	private final static com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.ILineFormat, com.belvovio.parser.internal.drawing5.LineFormat> lineFormats = new com.belvovio.parser.internal.drawing5.FormatCache<>(com.belvovio.parser.internal.drawing5.FormatFactories.lineFormatFactory);
	/**
	 Gets the line formats.
	 
	 @return The line formats.
	*/
	@Override
	public final com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.ILineFormat, com.belvovio.parser.internal.drawing5.LineFormat> getLineFormats()
	{
		return lineFormats;
	}

	/**
	 * Built the same way from threeDFormatFactory; it is shared by all instances.
	 */
	private final static com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.IThreeDFormat, com.belvovio.parser.internal.drawing5.ThreeDFormat> threeDFormats = new com.belvovio.parser.internal.drawing5.FormatCache<>(com.belvovio.parser.internal.drawing5.FormatFactories.threeDFormatFactory);
	/**
	 Gets the three d formats.
	 
	 @return The three d formats.
	*/
	@Override
	public final com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.IThreeDFormat, com.belvovio.parser.internal.drawing5.ThreeDFormat> getThreeDFormats()
	{
		return threeDFormats;
	}

	/**
	 * Built the same way from effectFormatFactory; it is shared by all instances.
	 */
	private final static com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.IEffectFormat, com.belvovio.parser.internal.drawing5.EffectFormat> effectFormats = new com.belvovio.parser.internal.drawing5.FormatCache<>(com.belvovio.parser.internal.drawing5.FormatFactories.effectFormatFactory);
	/**
	 Gets the effect formats.
	 
	 @return The effect formats.
	*/
	@Override
	public final com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.IEffectFormat, com.belvovio.parser.internal.drawing5.EffectFormat> getEffectFormats()
	{
		return effectFormats;
	}

	/**
	 * Unlike the other three caches, this one uses ElementPlacement for both type parameters
	 * instead of pairing an interface with its class.
	 */
	private final static com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.ElementPlacement, com.belvovio.parser.internal.drawing5.ElementPlacement> shapeFormats = new com.belvovio.parser.internal.drawing5.FormatCache<>(com.belvovio.parser.internal.drawing5.FormatFactories.shapeFormatFactory);
	/**
	 Gets the shape formats.
	 
	 @return The shape formats.
	*/
	@Override
	public final com.belvovio.parser.internal.drawing5.IFormatCache<com.belvovio.parser.internal.drawing5.ElementPlacement, com.belvovio.parser.internal.drawing5.ElementPlacement> getShapeFormats()
	{
		return shapeFormats;
	}
}
