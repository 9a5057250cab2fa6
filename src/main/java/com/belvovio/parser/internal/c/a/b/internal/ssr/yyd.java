/*
 * Applies the rrd setup, then sets its own code text and a 67 by 95 pixel image. It differs from
 * vvq only in the text and a height two pixels greater.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class yyd extends rrd
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "9638507" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 95.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 67.0f, GraphicsUnit.PIXEL ) );
	}
}
