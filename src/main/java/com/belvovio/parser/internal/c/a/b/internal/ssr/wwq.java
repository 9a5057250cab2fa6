/*
 * Keeps the uuq bar height of 15 mm and X-dimension of 0.6 mm unchanged. It only adds a 230 by 80
 * pixel image size after super.a has run.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class wwq extends uuq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 80.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 230.0f, GraphicsUnit.PIXEL ) );
	}
}
