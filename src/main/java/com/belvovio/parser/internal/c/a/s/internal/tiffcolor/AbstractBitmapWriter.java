/*
 * Colour-manages a packed int bitmap in place. When a profile stream is present and the subclass
 * accepts it, the subclass unpacks each pixel into bytes of its own pixel format. Those bytes are
 * converted through the embedded ICC profile into 24-bit RGB against a freshly created sRGB
 * profile, widened to 32-bit RGB, and packed back into the same int array. Subclasses supply the
 * unpacking, the profile test and the source format; the template method is final, so the order of
 * check, convert and repack stays fixed.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.CachedColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.ConverterRegistry;
import com.belvovio.parser.internal.c.a.s.internal.iostreams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.pixelprocessing.RecordBodyWriter;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamContainer2;

abstract class AbstractBitmapWriter implements RecordBodyWriter
{
	/**
	 * Works in two passes: the first goes from subclass bytes through the profile to 24-bit RGB,
	 * and the second widens that to 32-bit. The caller's array is overwritten with the result.
	 */
	@Override
	public final void convertPixels(int[] bitmap, Rectangle2 clipRect, SeekableStream profile, LayerState layerState)
	{
		// A null or rejected profile leaves the bitmap untouched. This runs before the bitmap null
		// check, so a null bitmap with no usable profile returns without error.
		if (profile == null || !isSupported(profile))
			return;

		if (bitmap == null)
			throw new ArgumentNullException("imageBitmap");

		SeekableStream targetIccProfileStream = IccProfiles.createSrgbProfile().toStream();
		byte[] imageData = toBytes(bitmap);
		// Buffers are sized from bitmap.length while the converters take their dimensions from
		// clipRect, so the bitmap is expected to hold exactly width × height pixels of the clip.
		byte[] targetImageData = new byte[bitmap.length * PixelFormat2.getRgb24Bpp().getChannelCount()];

		CachedColorConverter converter = new CachedColorConverter();
		Object tag = null;
		if(layerState != null)
		{
			tag = layerState.getTag();
		}
		// The source stride is width times the subclass channel count and the target stride is
		// width times the RGB channel count. The layer tag, when there is one, is passed to this
		// converter and reused for the second pass.
		converter.initialize(clipRect.getWidth(), clipRect.getHeight(),
				clipRect.getWidth() * pixelFormat().getChannelCount(), null, pixelFormat(),
				clipRect.getPixelFormat(),
				null, PixelFormat2.getRgb24Bpp(),
				clipRect.getWidth() * PixelFormat2.getRgb24Bpp().getChannelCount(),
				0, null, null, 0, tag);

		// colour-manage from the embedded profile into sRGB
		StreamContainer2 sourceCCProfileContainer = null;
		StreamContainer2 targetCCProfileContainer = null;
		try
		{
			sourceCCProfileContainer = new StreamContainer2(profile);
			targetCCProfileContainer = new StreamContainer2(
					targetIccProfileStream);
			// The third flag is true only when the subclass format equals CMYK.
			converter.setConverters(sourceCCProfileContainer, targetCCProfileContainer,
					PixelFormat2.areEqual(pixelFormat(), PixelFormat2.getCmyk()), true);
			converter
					.convert(clipRect.getPixelFormat(), imageData, 0, targetImageData, 0);
		}
		finally
		{
			// Both profile containers go back to the shared cache even when construction or
			// conversion throws; a container that was never created is passed as null.
			ImageStreamCache cache = (ImageStreamCache)ImageStreamCache.getInstance();
			cache.releaseStream(sourceCCProfileContainer);
			cache.releaseStream(targetCCProfileContainer);
		}

		ColorConverter cc = ConverterRegistry
				.convert(clipRect.getWidth(), clipRect.getHeight(),
						clipRect.getWidth() * PixelFormat2.getRgb24Bpp().getChannelCount(),
						null, PixelFormat2.getRgb24Bpp(),
						clipRect.getPixelFormat(), null,
						PixelFormat2.getRgb32Bpp(),
						PixelFormat2.getRgb32Bpp().getChannelCount() * clipRect.getWidth(), 0,
						null, null, 0, tag);
		int bpp = PixelFormat2.getRgb32Bpp().getChannelCount();
		byte[] destinationImageData = new byte[bitmap.length * bpp];
		cc.convert(clipRect.getPixelFormat(), targetImageData, 0, destinationImageData, 0);
		// pack the converted bytes back into ARGB ints
		for (int i = 0; i < bitmap.length; i++)
			bitmap[i] = ((destinationImageData[i * bpp + 3] & 0xff) << 24) |
					((destinationImageData[i * bpp] & 0xff) << 16) |
					((destinationImageData[i * bpp + 1] & 0xff) << 8) |
					(destinationImageData[i * bpp + 2] & 0xff);
	}

	/**
	 * Must return the pixels in the layout of pixelFormat(), one channel group per int, for the
	 * first converter to read.
	 */
	protected abstract byte[] toBytes(int[] values);

	/**
	 * Returning false turns convertPixels into a no-op.
	 */
	protected abstract boolean isSupported(SeekableStream profileStream);

	/**
	 * Source format for the first pass; CMYK also switches on the third setConverters flag.
	 */
	protected abstract PixelFormat2 pixelFormat();
}
