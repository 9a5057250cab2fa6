/*
 * Builds on the uuq 15 mm bar height and 0.6 mm X-dimension. It adds its own code text and sets a
 * wide 640 by 80 pixel image after super.a.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class zzq extends uuq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "I1234567890123456" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 80.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 640.0f, GraphicsUnit.PIXEL ) );
	}
}
