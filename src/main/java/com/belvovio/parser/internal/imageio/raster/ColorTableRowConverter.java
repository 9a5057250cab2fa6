/*
 * Turns rows of palette indices into packed ARGB pixels by looking each index up in the raster's
 * color table. Alpha comes from an optional per-index alpha table read once in the constructor.
 */
package com.belvovio.parser.internal.imageio.raster;

import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RasterSource;
import com.belvovio.parser.internal.core.imaging.engine.internal.scanline.RowBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.colors.ColorTable;

import java.awt.image.BufferedImage;

class ColorTableRowConverter extends RowConverter
{
	private boolean hasAlphaTable;
	private int[] alphaTable;

	ColorTableRowConverter( RasterSource source, BufferedImage target )
	{
		super( source, target );
		hasAlphaTable = this.raster.getPixelInfo( ).getTransparency( ) != null;
		if( hasAlphaTable )
			alphaTable = this.raster.getPixelInfo( ).getTransparency( ).getAlphaTable( );
	}

	@Override
	protected void convertRow( RowBuffer row, int[] data )
	{
		// The row is made direct first because samples are read straight from its bytes or values
		// array.
		if( !row.direct )
			row = row.toDirect( );

		boolean mapToBytes = row.sampleType == RowBuffer.SampleType.BYTE;
		ColorTable colorTable = this.raster.getPixelInfo( ).getColorTable( );

		int[] rgb = new int[3];
		for( int i = 0; i < data.length; i++ )
		{
			// Byte samples are masked, so a stored -1 becomes index 255.
			int index = mapToBytes ? (row.bytes[i] & 255) : row.values[i];
			// Indices past the end of the table become black instead of failing.
			if( index >= colorTable.getSize( ) )
				rgb[0] = rgb[1] = rgb[2] = 0;
			else colorTable.getColor( index, rgb );

			data[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];

			if( hasAlphaTable )
			{
				// Indices beyond the alpha table stay opaque, and so does every pixel when there
				// is no alpha table.
				int alpha = index < alphaTable.length ? alphaTable[index] : 0xFF;
				data[i] |= alpha << 24;
			}
			else data[i] |= 0xFF << 24;
		}
	}
}
