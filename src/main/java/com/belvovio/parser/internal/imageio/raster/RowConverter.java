/*
 * Base for converters that build a BufferedImage from a RasterSource one row at a time: convert
 * fetches each row, the subclass fills packed ARGB ints, and setRGB copies them into the target.
 */
package com.belvovio.parser.internal.imageio.raster;

import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RasterSource;
import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RowBuffer;

import java.awt.image.BufferedImage;

abstract class RowConverter
{
	protected RasterSource raster;
	protected BufferedImage target;

	RowConverter( RasterSource source, BufferedImage target )
	{
		this.raster = source;
		this.target = target;
	}

	public void convert( )
	{
		final int width = raster.info.width;
		final int height = raster.info.height;

		// One array of width entries is reused for every row, so convertRow must overwrite every
		// entry.
		int[] data = new int[raster.info.width];

		for( int y = 0; y < height; y++ )
		{
			convertRow( raster.getRow( y ), data );
			// Copies one row of width pixels to row y; the scansize argument plays no part for a
			// one-row block.
			target.setRGB( 0, y, width, 1, data, 0, 1 );
		}
	}

	protected abstract void convertRow( RowBuffer row, int[] data );
}
