/*
 * Picks and builds the ColorConverter that turns pixel rows of one PixelDataFormat into another.
 * getConverter is the only public entry. It first tries a custom converter, used when dithering
 * code 2 comes with a non-null IColorConverter. Next it tries a fast direct copy, used when the
 * pixel format codes match and canFastCopyData agrees. Otherwise it dispatches on the source
 * format code, then on the destination code and bit depth, to one concrete converter class.
 * canFastCopyData checks that palettes are present and hands palette comparison to
 * canPerformFastCopy. No state survives a call, and any pairing that no branch matches ends in
 * NotImplementedException.
 */
package com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.ms.System.NotImplementedException;
import com.belvovio.parser.internal.core.api.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.api.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.api.ms.System.msMath;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorConverter;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.interfaces.IIndexedColorConverter;

/**
 * Has no fields and only static methods, so separate calls share nothing and the factory never
 * needs an instance.
 */
public class ColorConverterFactory
{
	/**
	 * lineSize, stride, pixelSize and destLineSize pass straight through to whichever converter is
	 * built; the palettes, indexedColorConverter and fallbackIndex only reach constructors that
	 * declare them. The order of tests matters because an earlier, broader condition hides any
	 * later one that would match the same pair, so a new converter must be tested before every
	 * branch that already accepts its formats.
	 */
	public static ColorConverter getConverter(int lineSize, int stride, int pixelSize, IColorPalette srcPallete,
			PixelDataFormat srcPixelDataFormat, Rectangle srcRect, IColorPalette destinationColorPalette,
			PixelDataFormat destinationPixelDataFormat, int destLineSize, int requestedDitheringAlgorithm,
			IIndexedColorConverter indexedColorConverter, IColorConverter colorConverter, int fallbackIndex)
	{
		// Left unassigned so that Java's definite-assignment check forces every branch that does
		// not throw to set it before the return at the end.
		ColorConverter converterInstance;
		// Bit depths are read once here and reused by both fast-copy tests and by the size
		// comparisons in the source-code-1 branch.
		int srcPixelDataSize = srcPixelDataFormat.getBitsPerPixel();
		int destinationPixelDataSize = destinationPixelDataFormat.getBitsPerPixel();
		// The custom converter takes priority even over fast copy. Dithering code 2 with a null
		// colorConverter falls through, and canFastCopyData then returns false for code 2, so that
		// case never gets a fast copy either.
		if (requestedDitheringAlgorithm == 2 && colorConverter != null)
		{
			// On this path the palettes, indexedColorConverter and fallbackIndex are ignored;
			// every converter built by this method receives the result of srcRect.Clone() rather
			// than srcRect itself.
			converterInstance =
					new CustomColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat, srcRect.Clone(),
							destinationPixelDataFormat, destLineSize, colorConverter); // copy source rectangle
		}
		else if (srcPixelDataFormat.getPixelFormat() == destinationPixelDataFormat.getPixelFormat() &&
				canFastCopyData(srcPallete, destinationColorPalette, requestedDitheringAlgorithm, srcPixelDataSize,
						destinationPixelDataSize))
		{
			// Reached only when the two pixel format codes are identical and canFastCopyData
			// agrees. Because of the short-circuit &&, canFastCopyData and its
			// ArgumentNullException for dithering code 1 run only when the codes match. The fast
			// converter receives the source format but no destination format or palette.
			converterInstance =
					new FastColorConverter(lineSize, stride, pixelSize, srcRect.Clone(), destLineSize,
							srcPixelDataFormat);
		}
		else
		{
			// From here the source format code picks a branch, and within it destination code and
			// bit depth pick the class; codes 0, 3, 4, 1, 2 and 5 are handled and anything else
			// throws at the end.
			if (srcPixelDataFormat.getPixelFormat() == 0)
			{
				// The first two tests in this branch ignore source depth while the later ones
				// demand an 8-bit source, so a 16-bit source aimed at destination code 4 gets
				// GrayscaleToCMYKColorConverter here and never reaches the 16-bit branch below.
				if (destinationPixelDataFormat.getPixelFormat() == 4)
				{
					converterInstance =
							new GrayscaleToCMYKColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
						destinationPixelDataFormat.getBitsPerPixel() == 16)
				{
					// A same-code source reaching this constructor means the fast path was
					// refused, for instance dithering code 2 without a colorConverter, since
					// otherwise equal codes and equal 16-bit depths would have been copied
					// directly.
					converterInstance =
							new GrayscaleToGrayscaleAlphaConverter(lineSize, stride, pixelSize,
									srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getPixelFormat() == 3) &&
						(srcPixelDataFormat.getBitsPerPixel() == 8)
				)
				{
					// Needs an 8-bit source; a 16-bit source aimed at code 3 fails this test and
					// is handled by GrayscaleAlphaToYCbCrConverter in the 16-bit branch.
					converterInstance =
							new GrayscaleToYCbCrColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getBitsPerPixel() == 24 &&
						(destinationPixelDataFormat.getPixelFormat() == 1 ||
						destinationPixelDataFormat.getPixelFormat() == 2) &&
						srcPixelDataFormat.getBitsPerPixel() == 8)
				{
					// Destination codes 1 and 2 at 24 bits share this one class, while at 32 bits
					// they are split between the next two branches.
					converterInstance =
							new GrayscaleToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getBitsPerPixel() == 32 &&
						destinationPixelDataFormat.getPixelFormat() == 1 &&
						srcPixelDataFormat.getBitsPerPixel() == 8)
				{
					converterInstance =
							new GrayscaleToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
						(destinationPixelDataFormat.getBitsPerPixel() == 32) &&
						(srcPixelDataFormat.getBitsPerPixel() == 8))
				{
					converterInstance =
							new GrayscaleToRgba32PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (srcPixelDataFormat.getBitsPerPixel() == 16)
				{
					// Covers 16-bit sources that none of the 8-bit tests above caught; other
					// source depths such as 1 or 4 go to the throw further down.
					if (destinationPixelDataFormat.getPixelFormat() == 3)
					{
						converterInstance =
								new GrayscaleAlphaToYCbCrConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getBitsPerPixel() == 24 &&
							destinationPixelDataFormat.getPixelFormat() == 1)
					{
						converterInstance =
								new GrayScaleAlphaToBgr24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getBitsPerPixel() == 32 &&
							destinationPixelDataFormat.getPixelFormat() == 1)
					{
						converterInstance =
								new GrayscaleAlphaToBgr32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getBitsPerPixel() == 16 &&
							destinationPixelDataFormat.getPixelFormat() == 1)
					{
						converterInstance =
								new GrayScaleAlphaToBgr16Converter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
							(destinationPixelDataFormat.getBitsPerPixel() == 32))
					{
						converterInstance =
								new GrayScaleAlphaToRgba32PngConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
							(destinationPixelDataFormat.getBitsPerPixel() == 24))
					{
						converterInstance =
								new GrayscaleAlphaToRgb24PngConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getBitsPerPixel() == 8)
					{
						converterInstance =
								new GrayscaleAlphaToGrayscaleConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else
					{
						// Reached for example by a 16-bit source aimed at destination code 2 at 16
						// bits, which matches none of the depth-and-code pairs above.
						throw new NotImplementedException(
								StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
										srcPixelDataFormat, destinationPixelDataFormat));
					}
				}
				else
				{
					// Example: an 8-bit source aimed at code 1 at 16 bits matches none of the
					// 8-bit tests and is not 16 bits itself, so it arrives here.
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}
			}
			else if (srcPixelDataFormat.getPixelFormat() == 3)
			{
				// Source code 3 checks destination codes 2 and 1 at fixed depths first, then code
				// 4 at any depth, code 0 at 8 or 16 bits, and finally any other 8-bit destination.
				if ((destinationPixelDataFormat.getBitsPerPixel() == 24) &&
						(destinationPixelDataFormat.getPixelFormat() == 2))
				{
					converterInstance =
							new YCbCrToRgb24PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getBitsPerPixel() == 32) &&
						(destinationPixelDataFormat.getPixelFormat() == 2))
				{
					converterInstance =
							new YCbCrToRgba32PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getBitsPerPixel() == 24) &&
						(destinationPixelDataFormat.getPixelFormat() == 1))
				{
					converterInstance =
							new YCbCrToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getBitsPerPixel() == 16) &&
						(destinationPixelDataFormat.getPixelFormat() == 1))
				{
					converterInstance =
							new YCbCrToRgb16Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if(destinationPixelDataFormat.getBitsPerPixel() == 32 &&
						destinationPixelDataFormat.getPixelFormat() == 1)
				{
					converterInstance =
							new YCbCrToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 4)
				{
					// Destination code 4 is accepted at every bit depth on this path.
					converterInstance =
							new YcbCrToCMYKColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
						destinationPixelDataFormat.getBitsPerPixel() == 8)
				{
					converterInstance =
							new YCbCrToGrayscaleColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
						destinationPixelDataFormat.getBitsPerPixel() == 16)
				{
					converterInstance =
							new YCbCrToGrayscaleAlphaConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getBitsPerPixel() == 8)
				{
					// Catch-all for 8-bit destinations with codes other than 0, which is matched
					// above; it is the only converter in this branch that receives the destination
					// palette and fallbackIndex.
					converterInstance =
							new YCbCrToIndexedConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize, destinationColorPalette,
									fallbackIndex);
				}
				else
				{
					// Example: destination code 2 at 16 bits matches none of the tests above and
					// throws.
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}
			}
			else if (srcPixelDataFormat.getPixelFormat() == 4)
			{
				// Source code 4 has no converter that takes a palette, so an indexed target such
				// as code 1 at 8 bits matches nothing and throws below.
				if (destinationPixelDataFormat.getPixelFormat() == 1 &&
						destinationPixelDataFormat.getBitsPerPixel() == 24)
				{
					converterInstance =
							new CmykToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 1 &&
						destinationPixelDataFormat.getBitsPerPixel() == 16)
				{
					converterInstance =
							new CmykToRgb16Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 1 &&
						destinationPixelDataFormat.getBitsPerPixel() == 32)
				{
					converterInstance =
							new CmykToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
						(destinationPixelDataFormat.getBitsPerPixel() == 32))
				{
					converterInstance =
							new CmykToRgba32PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
						(destinationPixelDataFormat.getBitsPerPixel() == 24))
				{
					converterInstance =
							new CmykToRgb24PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
						destinationPixelDataFormat.getBitsPerPixel() == 16)
				{
					converterInstance =
							new CmykToGrayscaleAlphaConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
						destinationPixelDataFormat.getBitsPerPixel() == 8)
				{
					converterInstance =
							new CmykToGrayscaleConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 3)
				{
					// Destination code 3 is accepted at every bit depth here.
					converterInstance =
							new CMYKToYCbCrConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else
				{
					// Example: destination code 1 at 8 bits, as noted above.
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}
			}
			else if (srcPixelDataFormat.getPixelFormat() == 1)
			{
				// canFastCopyData is evaluated before the destination-code test, so with dithering
				// code 1 and a missing palette it throws here even when the destination code is
				// not 1.
				if (canFastCopyData(srcPallete, destinationColorPalette, requestedDitheringAlgorithm, srcPixelDataSize,
						destinationPixelDataSize) && destinationPixelDataFormat.getPixelFormat() == 1)
				{
					converterInstance =
							new FastColorConverter(lineSize, stride, pixelSize, srcRect.Clone(), destLineSize,
									srcPixelDataFormat);
				}
				else
				{
					// Checked before any converter is chosen for source code 1, including the 16,
					// 24 and 32-bit paths. The limit is 2 to the destination depth: at 4 bits
					// fallbackIndex 15 passes and 16 throws; at 8 bits the limit is 256. Dithering
					// code 2 skips this check.
					if (requestedDitheringAlgorithm != 2 &&
							(destinationPixelDataSize <= 8) &&
							(fallbackIndex >= (int)msMath.pow(2.0, destinationPixelDataSize)))
					{
						// The message is built by concatenating the destination format's string
						// form between the two literals.
						throw new ArgumentOutOfRangeException("fallbackIndex",
								StringExtensions.concat(
										"Cannot use fallback index since the index value is out of range for the ",
										destinationPixelDataFormat, " format."));
					}
					else if (srcPixelDataSize == 16)
					{
						// In this 16-bit branch the destination pixel format code is never
						// consulted, only its bit depth.
						if (destinationPixelDataSize <= 8)
						{
							// Any destination of 8 bits or fewer, whatever its code, uses this
							// converter with the destination palette and fallbackIndex.
							converterInstance =
									new Rgb16ToIndexedConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize,
											destinationColorPalette, fallbackIndex);
						}
						else if (destinationPixelDataSize == 24) // support 24 bits
						{
							converterInstance =
									new Rgb16ToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else // support 32 bits
						{
							// Every destination depth above 8 other than 24 ends here, so a 32-bit
							// target and any other such depth get the same class.
							converterInstance =
									new Rgb16ToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
					}
					else if (srcPixelDataSize == 24)
					{
						// Tests with code 1 and a fixed depth come first, then tests on
						// destination code alone at any depth, then code 2 at 24 or 32 bits.
						if ((destinationPixelDataSize <= 8) &&
								(destinationPixelDataFormat.getPixelFormat() == 1))
						{
							converterInstance =
									new Rgb24ToIndexedConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize,
											destinationColorPalette, fallbackIndex);
						}
						else if ((destinationPixelDataSize == 16) &&
								(destinationPixelDataFormat.getPixelFormat() == 1))
						{
							converterInstance =
									new Rgb24ToRgb16Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if ((destinationPixelDataSize == 32) &&
								(destinationPixelDataFormat.getPixelFormat() == 1))
						{
							converterInstance =
									new Rgb24ToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 0)
						{
							// Destination code 0 is accepted here at any bit depth.
							converterInstance =
									new Rgb24ToGrayscaleConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 4)
						{
							converterInstance =
									new Rgb24ToCMYKColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 3)
						{
							converterInstance =
									new Rgb24ToYCbCrColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 2 &&
								destinationPixelDataFormat.getBitsPerPixel() == 24)
						{
							converterInstance =
									new Rgb24ToRgb24PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 2 &&
								destinationPixelDataFormat.getBitsPerPixel() == 32)
						{
							converterInstance =
									new Rgb24ToRgba32PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else
						{
							// Example: a 24-bit source aimed at code 1 at 24 bits with dithering
							// code 2 and no colorConverter skips the fast path, matches none of
							// the tests above and throws.
							throw new NotImplementedException(
									StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
											srcPixelDataFormat, destinationPixelDataFormat));
						}
					}
					else if (srcPixelDataSize == 32)
					{
						// Same test order as the 24-bit branch, with the depths shifted to 16 and
						// 24 bits for code 1.
						if (destinationPixelDataSize <= 8 &&
								destinationPixelDataFormat.getPixelFormat() == 1)
						{
							converterInstance =
									new Rgb32ToIndexedConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize,
											destinationColorPalette, fallbackIndex);
						}
						else if (destinationPixelDataSize == 16 &&
								destinationPixelDataFormat.getPixelFormat() == 1)
						{
							converterInstance =
									new Rgb32ToRgb16Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataSize == 24 &&
								destinationPixelDataFormat.getPixelFormat() == 1)
						{
							converterInstance =
									new Rgb32ToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 0)
						{
							converterInstance =
									new Rgb32ToGrayscaleConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 4)
						{
							converterInstance =
									new Rgb32ToCmykConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 3)
						{
							converterInstance =
									new Rgb32ToYCbCrColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 2 &&
								destinationPixelDataFormat.getBitsPerPixel() == 32)
						{
							// Code 2 destinations are accepted only at 32 or 24 bits; other depths
							// throw below.
							converterInstance =
									new Rgba32PngToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else if (destinationPixelDataFormat.getPixelFormat() == 2 &&
								destinationPixelDataFormat.getBitsPerPixel() == 24)
						{
							converterInstance =
									new Rgba32PngToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
						}
						else
						{
							// Example: code 1 at 32 bits to code 1 at 32 bits with dithering code
							// 2 and no colorConverter reaches this throw.
							throw new NotImplementedException(
									StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
											srcPixelDataFormat, destinationPixelDataFormat));
						}
					}
					else if (srcPixelDataSize == destinationPixelDataSize)
					{
						// The remaining source-code-1 depths are those other than 16, 24 and 32.
						// Equal depths use this converter, which receives both palettes, the
						// dithering code and indexedColorConverter but no destination format.
						converterInstance =
								new MapColorConverter(lineSize, stride, pixelSize, srcPallete, srcPixelDataFormat,
										srcRect.Clone(), destLineSize, destinationColorPalette, requestedDitheringAlgorithm,
										indexedColorConverter, fallbackIndex);
					}
					else if (srcPixelDataSize > destinationPixelDataSize)
					{
						// The source is deeper than the destination, for example 8 bits to 4 bits.
						converterInstance =
								new MapColorConverterDiffBitsLowering(lineSize, stride, pixelSize, srcPallete,
										srcPixelDataFormat, srcRect.Clone(), destLineSize, destinationColorPalette,
										destinationPixelDataFormat, requestedDitheringAlgorithm,
										indexedColorConverter, fallbackIndex);
					}
					else if (srcPixelDataSize <= 8 && destinationPixelDataSize <= 8)
					{
						// The source is shallower and both depths are at most 8 bits, for example
						// 1 bit to 4 bits or 4 bits to 8 bits.
						converterInstance =
								new MapColorConverterDiffBits(lineSize, stride, pixelSize, srcPallete,
										srcPixelDataFormat, srcRect.Clone(), destLineSize, destinationColorPalette,
										destinationPixelDataFormat, requestedDitheringAlgorithm,
										indexedColorConverter, fallbackIndex);
					}
					else if (destinationPixelDataSize == 16)
					{
						// From here the destination is wider than 8 bits, so each converter
						// receives srcPallete and no destination palette; at 16 bits only codes 1
						// and 0 are supported.
						switch (destinationPixelDataFormat.getPixelFormat())
						{
							case 1:
								converterInstance =
										new IndexedToRgb16Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							case 0:
								converterInstance =
										new IndexedToGrayscaleConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							default:
								throw new NotImplementedException(
										StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
												srcPixelDataFormat, destinationPixelDataFormat));
						}
					}
					else if (destinationPixelDataSize == 24)
					{
						// At 24 bits only destination codes 1 and 2 are supported.
						switch (destinationPixelDataFormat.getPixelFormat())
						{
							case 1:
								converterInstance =
										new IndexedToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							case 2:
								converterInstance =
										new IndexedToRgb24PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							default:
								throw new NotImplementedException(
										StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
												srcPixelDataFormat, destinationPixelDataFormat));
						}
					}
					else
					{
						// Every other destination depth above 8 comes here, such as 32 bits, and
						// only codes 1 and 2 are accepted.
						switch (destinationPixelDataFormat.getPixelFormat())
						{
							case 1:
								converterInstance =
										new IndexedToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							case 2:
								converterInstance =
										new IndexedToRgba32PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
												srcRect.Clone(), destinationPixelDataFormat, destLineSize, srcPallete);
								break;
							default:
								throw new NotImplementedException(
										StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
												srcPixelDataFormat, destinationPixelDataFormat));
						}
					}
				}
			}
			else if (srcPixelDataFormat.getPixelFormat() == 2)
			{
				// Source code 2 is handled only at 32 and 24 bits; any other source depth throws
				// at the end of this branch.
				if (srcPixelDataSize == 32)
				{
					// Requires exactly 8 bits, not 8 or fewer as for source code 1, so a 4-bit
					// code-1 destination falls through to the throw below.
					if (destinationPixelDataSize == 8 &&
							(destinationPixelDataFormat.getPixelFormat() == 1))
					{
						converterInstance =
								new Rgba32PngToIndexedConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize,
										destinationColorPalette, fallbackIndex);
					}
					else if ((destinationPixelDataSize == 16) &&
							(destinationPixelDataFormat.getPixelFormat() == 1))
					{
						converterInstance =
								new Rgba32PngToRgb16Converter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if ((destinationPixelDataSize == 24) &&
							(destinationPixelDataFormat.getPixelFormat() == 1))
					{
						converterInstance =
								new Rgba32PngToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if ((destinationPixelDataSize == 32) &&
							(destinationPixelDataFormat.getPixelFormat() == 1))
					{
						converterInstance =
								new Rgba32PngToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
							(destinationPixelDataSize == 8))
					{
						converterInstance =
								new Rgba32PngToGrayScaleConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getPixelFormat() == 0 &&
							(destinationPixelDataSize == 16))
					{
						converterInstance =
								new Rgba32PngToGrayScaleAlphaConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getPixelFormat() == 3)
					{
						converterInstance =
								new Rgba32PngToYCbCrColorConverter(lineSize, stride, pixelSize,
										srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if ((destinationPixelDataFormat.getPixelFormat() == 2) &&
							(destinationPixelDataSize == 24))
					{
						// Code 2 is accepted only at 24 bits here, so code 2 at 32 bits to code 2
						// at 32 bits with the fast path refused throws below.
						converterInstance =
								new Rgba32PngToRgb24PngConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else if (destinationPixelDataFormat.getPixelFormat() == 4)
					{
						converterInstance =
								new Rgba32PngToCMYKColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
										srcRect.Clone(), destinationPixelDataFormat, destLineSize);
					}
					else
					{
						// Examples: code 1 at 4 bits, or code 2 at 32 bits when dithering code 2
						// blocked the fast copy.
						throw new NotImplementedException(
								StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
										srcPixelDataFormat, destinationPixelDataFormat));
					}
				}
				else if (srcPixelDataSize == 24)
				{
					// The outer switch picks the destination code and the inner switches pick its
					// bit depth; codes 4 and 3 are taken at any depth.
					switch (destinationPixelDataFormat.getPixelFormat())
					{
						case 0:
							switch (destinationPixelDataFormat.getBitsPerPixel())
							{
								case 8:
									converterInstance =
											new Rgb24PngToGrayscaleConverter(lineSize, stride, pixelSize,
													srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
									break;
								case 16:
									converterInstance =
											new Rgb24PngToGrayscaleAlphaConverter(lineSize, stride, pixelSize,
													srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
									break;
								default:
									throw new NotImplementedException(
											StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
													srcPixelDataFormat, destinationPixelDataFormat));

							}

							break;
						case 1:
							switch (destinationPixelDataFormat.getBitsPerPixel())
							{
								case 32:
									converterInstance =
											new Rgb24PngToRgb32Converter(lineSize, stride, pixelSize,
													srcPixelDataFormat,srcRect.Clone(), destinationPixelDataFormat, destLineSize);
									break;
								case 24:
									converterInstance =
											new Rgb24PngToRgb24Converter(lineSize, stride, pixelSize,
													srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
									break;
								case 16:
									converterInstance =
											new Rgb24PngToRgb16Converter(lineSize, stride, pixelSize,
													srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
									break;
								default:
									throw new NotImplementedException(
										StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
												srcPixelDataFormat, destinationPixelDataFormat));
							}

							break;
						case 4:
							converterInstance =
									new Rgb24PngToCMYKColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
							break;
						case 3:
							converterInstance =
									new Rgb24PngToYCbCrColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
											srcRect.Clone(), destinationPixelDataFormat, destLineSize);
							break;
						case 2:
							// Code 2 at 24 bits is not built here; that pair reaches this point
							// only when the fast path was refused, and it then throws.
							if (destinationPixelDataFormat.getBitsPerPixel() == 32)
							{
								converterInstance =
										new Rgb24PngToRgba32PngConverter(lineSize, stride, pixelSize,
												srcPixelDataFormat, srcRect.Clone(), destinationPixelDataFormat, destLineSize);
							}
							else
							{
								throw new NotImplementedException(
										StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
												srcPixelDataFormat, destinationPixelDataFormat));
							}

							break;
						default:
							throw new NotImplementedException(
									StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
											srcPixelDataFormat, destinationPixelDataFormat));
					}
				}
				else
				{
					// Example: source code 2 at 16 bits.
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}
			}
			else if (srcPixelDataFormat.getPixelFormat() == 5)
			{
				// Source code 5 supports destination code 4 only, at any bit depth.
				if (destinationPixelDataFormat.getPixelFormat() != 4)
				{
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}

				converterInstance =
						new YcckToCmykConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
								srcRect.Clone(), destinationPixelDataFormat, destLineSize);
			}
			// unreachable: grayscale sources are already handled by the first branch
			else if (srcPixelDataFormat.getPixelFormat() == 0)
			{
				if ((destinationPixelDataFormat.getPixelFormat() == 1 ||
						destinationPixelDataFormat.getPixelFormat() == 2) &&
						destinationPixelDataFormat.getBitsPerPixel() == 24)
				{
					converterInstance =
							new GrayscaleToRgb24Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if ((destinationPixelDataFormat.getPixelFormat() == 1 ||
						destinationPixelDataFormat.getPixelFormat() == 2) &&
						destinationPixelDataFormat.getBitsPerPixel() == 32)
				{
					converterInstance =
							new GrayscaleToRgb32Converter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else if (destinationPixelDataFormat.getPixelFormat() == 3)
				{
					converterInstance =
							new GrayscaleToYCbCrColorConverter(lineSize, stride, pixelSize, srcPixelDataFormat,
									srcRect.Clone(), destinationPixelDataFormat, destLineSize);
				}
				else
				{
					throw new NotImplementedException(
							StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
									srcPixelDataFormat, destinationPixelDataFormat));
				}
			}
			else
			{
				// Reached by any source format code other than 0 to 5.
				throw new NotImplementedException(
						StringExtensions.format("Cannot perform conversion from{0} to {1} format.",
								srcPixelDataFormat, destinationPixelDataFormat));
			}
		}

		// Always set on this line, because each branch above either assigns it or throws.
		return converterInstance;
	}

	/// <summary>
	/// Defines whether it is possible to perform fast converter.In this case no changes is required to pixels and direct copy of data is perfomed.
	/// </summary>
	/// <param name="srcPallete">Source pallete. Cant be null to use fast converter.</param>
	/// <param name="destinationColorPalette">Destination color pallete. Cant be null to use fast converter.</param>
	/// <param name="requestedDitheringAlgorithm">Requested dithering algorithm.</param>
	/// <param name="srcPixelDataSize">Size of the source pixel data.</param>
	/// <param name="destinationPixelDataSize">Size of the destination pixel data.</param>
	/// <returns>true if fast converter can be used.</returns>
	/// <exception cref="ArgumentNullException"></exception>
	private static boolean canFastCopyData(IColorPalette srcPallete, IColorPalette destinationColorPalette,
			int requestedDitheringAlgorithm, int srcPixelDataSize, int destinationPixelDataSize)
	{
		// Only dithering code 1 compares palettes; every other code compares bit depths alone.
		boolean canDoFastCopy;
		if (requestedDitheringAlgorithm == 1)
		{
			// Throws instead of returning false, so a caller using dithering code 1 without a
			// needed palette gets an exception even when a non-copy converter could have handled
			// the pair.
			if (srcPixelDataSize <= 8 && srcPallete == null)
			{
				throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
			}

			// Together with the source check, this guarantees both palettes are non-null whenever
			// canPerformFastCopy has to read palette entries, since it reads them only when the
			// two depths are equal and at most 8 bits.
			if (destinationPixelDataSize <= 8 && destinationColorPalette == null)
			{
				throw new ArgumentNullException("destinationColorPalette",
						"The destination palette must exist for bits count <= 8.");
			}

			canDoFastCopy = canPerformFastCopy(srcPallete, destinationColorPalette, srcPixelDataSize,
					destinationPixelDataSize);
		}
		else
		{
			// Palettes are not examined on this path, so two 8-bit formats with different palettes
			// count as copyable at dithering code 0, while code 2 never allows a copy.
			canDoFastCopy = (srcPixelDataSize == destinationPixelDataSize) &&
					(requestedDitheringAlgorithm != 2);
		}

		return canDoFastCopy;
	}

	/// <summary>
	/// Checks if <see paramref="sourcePalette"/> and <see paramref="destinationPalette"/> are compatible so that fast conversion could be used.
	/// </summary>
	/// <param name="sourcePalette">First palette.</param>
	/// <param name="destinationPalette">Second palette.</param>
	/// <param name="sourcePixelSize">Size of the pixel of the first palette.</param>
	/// <param name="destPixelSize">Size of the pixel of the second palette.</param>
	/// <returns><c>true</c>if sizes are perfectly equal and the palettes are the same or colors located on the same indexes.</returns>
	private static boolean canPerformFastCopy(IColorPalette sourcePalette, IColorPalette destinationPalette,
			int sourcePixelSize, int destPixelSize)
	{
		// Equal depths are required first; above 8 bits that alone decides the result.
		boolean canDoFastCopy = sourcePixelSize == destPixelSize;
		if (canDoFastCopy && sourcePixelSize <= 8) // try to compare pallette color
		{
			// The same palette instance on both sides allows the copy at once, without comparing
			// entries.
			canDoFastCopy = ObjectExtensions.referenceEquals(sourcePalette, destinationPalette);
			if (!canDoFastCopy)
			{
				// Starts as true so that the loop below only needs to clear it on the first
				// mismatch.
				canDoFastCopy = true;
				int[] srcEntries = sourcePalette.getArgb32Entries();
				int[] destEntries = destinationPalette.getArgb32Entries();

				// A depth gives 2 to that power addressable colors, for example 4 bits gives 16
				// and 8 bits gives 256.
				int sourceColorCount = (int)msMath.pow(2.0, sourcePixelSize);
				int destColorCount = (int)msMath.pow(2.0, destPixelSize);

				// Longer palettes are cut to the addressable count and shorter ones keep their own
				// length; a 256-entry palette at 4 bits counts as 16 entries, and a 10-entry
				// palette at 4 bits counts as 10.
				int srcEntriesLen = msMath.min(srcEntries.length, sourceColorCount);
				int destEntriesLen = msMath.min(destEntries.length, destColorCount);

				// A destination with fewer usable entries than the source cannot hold every source
				// index, so the copy is refused.
				if (destEntriesLen >= srcEntriesLen)
				{
					// Since destEntriesLen is at least srcEntriesLen here, this minimum always
					// equals srcEntriesLen.
					int minimalColorsRec = msMath.min(srcEntriesLen, destEntriesLen);
					for (int i = 0; i < minimalColorsRec; i++)
					{
						// Each source color must map back to the same index in the destination; if
						// the destination's nearest index for source entry 0 comes back as 1, raw
						// index bytes would change color, so the copy is refused.
						if (destinationPalette.getNearestColorIndex(srcEntries[i]) != i)
						{
							canDoFastCopy = false;
							break;
						}
					}
				}
				else
				{
					canDoFastCopy = false;
				}
			}
		}

		// True only when the depths match and either the depth exceeds 8 bits, the palettes are
		// the same object, or every compared entry maps to its own index.
		return canDoFastCopy;
	}

}
