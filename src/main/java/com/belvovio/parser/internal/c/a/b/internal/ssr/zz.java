/*
 * Extends xxd, so the chain runs uuq, then xxd, then zz: bar height ends at 32 mm and X-dimension
 * at 0.6 mm. This class adds a code text and widens the image from 198 to 234 pixels.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class zz extends xxd
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "01234567890" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 144.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 234.0f, GraphicsUnit.PIXEL ) );
	}
}
