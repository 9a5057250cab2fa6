/*
 * Runs the ccq setup, then sets a DataBar aspect ratio of 34, a 113 by 95 pixel image and two
 * DataBar rows. Each replaces any value ccq gave the same field.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class xxq extends ccq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().getDataBar().setAspectRatio( 34f );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 95.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 113.0f, GraphicsUnit.PIXEL ) );
		parameters.getBarcode().getDataBar().setRows( 2 );
	}
}
