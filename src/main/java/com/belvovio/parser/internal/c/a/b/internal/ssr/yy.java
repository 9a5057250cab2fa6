/*
 * Keeps the uuq bar height of 15 mm and X-dimension of 0.6 mm as they are. It sets only a 218 by
 * 80 pixel image after super.a.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class yy extends uuq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 80.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 218.0f, GraphicsUnit.PIXEL ) );
	}
}
