/*
 * Wraps another PaintContext so that a pixel gets the wrapped paint's color only when its integer
 * coordinates lie inside a path. Every other pixel keeps the blank value of a newly created
 * raster. getRaster asks the wrapped context for one pixel at a time. Both rasters are kept
 * between calls and are replaced only when a request is larger than the last allocation.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.graphics.path.GraphicsPath2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class MaskedPaintContext implements PaintContext
{
	private final GraphicsPath2 clipShape;
	private final PaintContext delegate;
	/**
	 * Transfer buffer for one pixel's data elements: getDataElements allocates it on the first
	 * call and fills it on later calls.
	 */
	private Object pixelBuffer;
	private WritableRaster outputRaster;
	/**
	 * Never written after creation, so it stays blank and is used to wipe outputRaster before that
	 * raster is reused.
	 */
	private WritableRaster tileRaster;

	MaskedPaintContext(GraphicsPath2 clipShape, PaintContext delegate)
	{
		this.clipShape=clipShape;
		this.delegate=delegate;
	}

	@Override
	public void dispose()
	{
		delegate.dispose();
		pixelBuffer = null;
		outputRaster = null;
		tileRaster = null;
	}

	@Override
	public ColorModel getColorModel()
	{
		return delegate.getColorModel();
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h)
	{
		// Rasters grow but never shrink: a 10x10 request after a 20x20 one reuses and returns the
		// 20x20 raster.
		if (outputRaster == null || outputRaster.getWidth() < w || outputRaster.getHeight() < h)
		{
			outputRaster  = getColorModel().createCompatibleWritableRaster(w, h);
			tileRaster = getColorModel().createCompatibleWritableRaster(w, h);
		}
		else
		{
			// Clear the reused raster with the blank one.
			outputRaster.setRect(tileRaster);
		}

		for (int yi = y; yi < y + h; yi++)
		{
			for (int xi = x; xi < x + w; xi++)
			{
				if (clipShape.contains(xi, yi))
				{
					Raster raster = delegate.getRaster(xi, yi, 1, 1);

					pixelBuffer = raster.getDataElements(0, 0, 1, 1, pixelBuffer);
					outputRaster.setDataElements(xi - x, yi - y, 1, 1, pixelBuffer);
				}
			}
		}

		return outputRaster;
	}
}
