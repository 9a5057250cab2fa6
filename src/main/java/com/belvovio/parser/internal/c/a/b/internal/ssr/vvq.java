/*
 * Builds on the rrd setup by setting the code text and a 67 by 93 pixel image. Because super.a
 * runs first, these settings replace any rrd made for the same fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class vvq extends rrd
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "0123456" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 93.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 67.0f, GraphicsUnit.PIXEL ) );
	}
}
