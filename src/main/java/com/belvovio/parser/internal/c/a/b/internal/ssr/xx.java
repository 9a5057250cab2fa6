/*
 * Runs the bb setup and then fixes the image at 192 by 80 pixels. As these calls come after
 * super.a, they replace any image size bb set.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class xx extends bb
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 80.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 192.0f, GraphicsUnit.PIXEL ) );
	}
}
