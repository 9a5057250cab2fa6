/*
 * Extends the inherited bb setup with a DataBar aspect ratio of 33 and a 100 by 148 pixel image.
 * Because super.a runs first, these values replace any bb set for the same fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class vv extends bb
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		parameters.getBarcode().getDataBar().setAspectRatio( 33f );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 148.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 100.0f, GraphicsUnit.PIXEL ) );
	}
}
