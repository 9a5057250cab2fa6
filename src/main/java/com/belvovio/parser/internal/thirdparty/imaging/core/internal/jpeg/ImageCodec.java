/*
 * Base for pixel codecs that turn image data into bytes and pass them to a PixelSaveOptions sink.
 * create picks a subclass from the color mode 0 to 4 in the encode parameters. For mode 3 it first
 * makes sure both color profiles exist and rewinds their streams. encodeIndexed converts int
 * samples to bytes through the subclass's convertIndices before forwarding. encodeBytes forwards
 * the bytes directly.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.codecs.ColorMode0Codec;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.codecs.ColorMode1Codec;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.codecs.ColorMode2Codec;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.codecs.ColorMode3Codec;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.codecs.ColorMode4Codec;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.Point2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public abstract class ImageCodec
	implements com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.ImageProgressListener,
	com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.PixelSaveOptions
{
	/**
	 * Neither saveOptions nor colorSpace is assigned in this class. encodeIndexed dereferences
	 * both, so a subclass has to set them first.
	 */
	protected com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.PixelSaveOptions saveOptions;
	protected ColorSpaceDefs colorSpace;

	public static ImageCodec create(com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.PixelSaveOptions download,
			com.belvovio.parser.internal.tiff.options.JpegEncodeParams param)
	{
		switch (param.getColorMode())
		{
			case 0:
				return new ColorMode0Codec(download);
			case 1:
				return new ColorMode1Codec(download);
			case 2:
				return new ColorMode2Codec(download);
			// Mode 3 changes param itself. It fills in a missing source or target profile with a
			// default, or seeks an existing profile stream to offset 0 so the codec reads it from
			// the start.
			case 3:
				if (param.getSourceProfile() == null)
					param.setSourceProfile(ColorMasks.getDefaultSourceProfile());
				else
					param.getSourceProfile().getStream().seek(0L, 0);

				if (param.getTargetProfile() == null)
					param.setTargetProfile(ColorMasks.getDefaultTargetProfile());
				else
					param.getTargetProfile().getStream().seek(0L, 0);

				return new ColorMode3Codec(download, param.getSourceProfile().getStream(), param.getTargetProfile().getStream());
			case 4:
				return new ColorMode4Codec(download);
		}
		// Reached for any color mode other than 0 to 4.
		throw new ArgumentOutOfRangeException();
	}

	@Override
	public void encodeIndexed(Rectangle2 rect, int[] samples, Point2 fp, Point2 progress)
	{
		int[] pixels = samples;
		// Size is width × height × bytes per pixel. For example, a 4×2 rectangle at 3 bytes per
		// pixel gives 24 bytes.
		byte[] encoded = new byte[rect.getWidth() * rect.getHeight() * colorSpace.getBytesPerPixel()];

		// The subclass fills encoded from the int samples. The buffer must be fully sized before
		// this call.
		convertIndices(pixels, encoded);

		// Geometry arguments are copied before forwarding; the byte array is handed over as is.
		saveOptions.encodeBytes(rect.copy(), encoded, fp.copy(), progress.copy());
	}

	protected abstract void convertIndices(int[] pixels, byte[] encoded);

	@Override
	public void encodeBytes(Rectangle2 rect, byte[] samples, Point2 fp, Point2 progress)
	{
		saveOptions.encodeBytes(rect.copy(), samples, fp.copy(), progress.copy());
	}

	@Override
	public void encodeMasked(Rectangle2 rect, byte[] pixels, Point2 fp, Point2 progress, LoadOptions2 mask)
	{
		throw new NotImplementedException();
	}
}
