/*
 * Maps palette indices to gray ARGB pixels through a one-byte-per-index table built from the
 * raster's palette, with optional transparency for one index.
 */
package com.belvovio.parser.internal.imageio.raster;

import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RasterSource;
import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RowBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.lookup.TableLookup;

import java.awt.image.BufferedImage;

class IndexedRowConverter extends RowConverter
{
	private byte[] palette;
	private boolean hasTransparency = false;
	private int transparentIndex = 0;
	private boolean sixteenBit = false;

	IndexedRowConverter( RasterSource source, BufferedImage target )
	{
		super( source, target );
		palette = TableLookup.build( this.raster.info.palette );
		hasTransparency = this.raster.getPixelInfo( ).getTransparency( ) != null;
		if( hasTransparency )
			transparentIndex = this.raster.getPixelInfo( ).getTransparency( ).getTransparentIndex( );

		sixteenBit = this.raster.getPixelInfo( ).getFormat( ).getBitDepth( ) == 16;
	}

	@Override
	protected void convertRow( RowBuffer row, int[] data )
	{
		for( int i = 0; i < data.length; i++ )
		{
			int index = row.values[i];
			// The table byte is masked to 0..255 and repeated in red, green and blue.
			int color = palette[index] & 0xFF;
			// The transparent index always gets alpha 0. On 16-bit rasters it keeps its gray value
			// in the RGB bits; on others the whole pixel is zero.
			if( hasTransparency && index == transparentIndex )
				if( sixteenBit )
					data[i] = (color << 16) | (color << 8) | color;
				else
					data[i] = 0;
			else
				data[i] = 0xFF000000 | (color << 16) | (color << 8) | color;

		}
	}
}
