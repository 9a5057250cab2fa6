/*
 * Runs the qq setup, then replaces the code text with a twenty-digit value and sets a 258 by 45
 * pixel image. These override any qq values for those fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class yyq extends qq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().setCodeText( "01234567094987654321" );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 45.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 258.0f, GraphicsUnit.PIXEL ) );
	}
}
