/*
 * Applies the rrd parent's settings, then a fixed twelve-digit code text starting 978 and a 95 by
 * 104 pixel image; nnd differs only in the code text prefix 979.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class mmd extends rrd
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("978012345678");
		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(95f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(104f, GraphicsUnit.PIXEL));
	}
}
