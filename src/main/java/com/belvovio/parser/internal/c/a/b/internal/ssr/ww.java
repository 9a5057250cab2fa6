/*
 * Runs the uu setup first, then replaces the code text and sets a 422 by 144 pixel image. The
 * calls come after super.a, so their values win over anything uu assigned to those fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ww extends uu
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "99712345678901234567890103456" );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 422.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 144.0f, GraphicsUnit.PIXEL ) );
	}
}
