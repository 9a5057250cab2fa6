/*
 * Expands gray-plus-alpha rows into packed ARGB pixels, copying the gray value into red, green and
 * blue.
 */
package com.belvovio.parser.internal.imageio.raster;

import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RasterSource;
import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RowBuffer;

import java.awt.image.BufferedImage;

class GrayAlphaRowConverter extends RowConverter
{
	GrayAlphaRowConverter( RasterSource source, BufferedImage target )
	{
		super( source, target );
	}

	@Override
	protected void convertRow( RowBuffer row, int[] data )
	{
		for( int i = 0; i < data.length; i++ )
		{
			// Each pixel spans componentCount samples, gray first and then alpha; with 2
			// components, pixel 3 reads values[6] and values[7].
			int index = i * this.raster.info.componentCount;
			int c = row.values[index];
			int a = row.values[index + 1];
			data[i] = ( a << 24 ) | (c << 16) | (c << 8) | c;
		}
	}
}
