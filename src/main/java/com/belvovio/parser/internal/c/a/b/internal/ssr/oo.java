/*
 * After the uuq parent's a, sets an eight-digit code text and an 80 by 256 pixel image; these
 * follow super.a, so they replace any parent values for the same fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class oo extends uuq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("01234567");
		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(256f, GraphicsUnit.PIXEL));
	}
}
