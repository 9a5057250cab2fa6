/*
 * Keeps the uuq bar height and X-dimension and sets only an image of 254 by 80 pixels. It differs
 * from yy and wwq only in that width.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class zzd extends uuq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 80.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 254.0f, GraphicsUnit.PIXEL ) );
	}
}
