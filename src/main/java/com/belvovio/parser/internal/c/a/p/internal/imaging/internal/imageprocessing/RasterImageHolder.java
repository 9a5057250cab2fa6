/*
 * Presents a RasterImage2 as a PixelSurface by forwarding availability, settings and both read
 * calls to the wrapped image. When constructed with disposeImage set, it owns the image and
 * disposes it in its own onDispose.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

public class RasterImageHolder extends DisposableObject2 implements PixelSurface
{
	private RasterImage2 rasterImage;

	public RasterImageHolder(RasterImage2 image)
	{
		this(image, false);
	}

	public RasterImageHolder(RasterImage2 image, boolean disposeImage)
	{
		initialize(image, disposeImage);
	}

	/**
	 * Fixed at construction; the one-argument constructor leaves it false, so that image outlives
	 * the holder.
	 */
	private boolean ownsImage;

	public RasterImage2 getRasterImage()
	{
		return this.rasterImage;
	}

	@Override
	public boolean isAvailable()
	{
		return rasterImage.isAvailable();
	}

	@Override
	public RawDataSettings2 getRawDataSettings()
	{
		return rasterImage.getRawDataSettings();
	}

	@Override
	public void readRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ImageSink sink)
	{
		rasterImage.readRawData(area.copy(), rawDataSettings, sink);
	}

	@Override
	public void readPixelsWithCallback(Rectangle2 area, PixelProcessor callback)
	{
		rasterImage.readPixelsWithCallback(area.copy(), callback);
	}

	@Override
	protected void onDispose()
	{
		if (ownsImage)
		{
			rasterImage.dispose();
		}

		super.onDispose();
	}

	private void initialize(RasterImage3 image, boolean disposeImage)
	{
		if (image == null)
		{
			throw new ArgumentException("image");
		}

		try
		{
			// The parameter is typed as RasterImage3, so the wrapped type is checked here.
			RasterImage2 img = TypeUtils.tryCast(image, RasterImage2.class);
			if (img == null)
			{
				throw new ArgumentException("The image is not a RasterImage type.");
			}

			rasterImage = img;
			ownsImage = disposeImage;
		}
		catch (RuntimeException ex)
		{
			// Ownership is honored even on failure: an image handed over for disposal is disposed
			// before the exception propagates.
			if (disposeImage)
			{
				image.dispose();
			}

			throw ex;
		}
	}
}
