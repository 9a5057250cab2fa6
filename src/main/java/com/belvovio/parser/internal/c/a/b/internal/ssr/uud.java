/*
 * Fills generation parameters for one sample after the inherited tt settings run. It sets its own
 * code text and a 224 by 91 pixel image, and these replace any values tt gave the same fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class uud extends tt
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "(01)12345678901234" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 91.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 224.0f, GraphicsUnit.PIXEL ) );
	}
}
