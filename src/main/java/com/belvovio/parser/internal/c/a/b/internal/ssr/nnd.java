/*
 * Same as mmd except for the code text: after the rrd parent's a runs, it sets the twelve digits
 * 979012345678 and a 95 by 104 pixel image.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class nnd extends rrd
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("979012345678");
        parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(95f, GraphicsUnit.PIXEL));
        parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(104f, GraphicsUnit.PIXEL));
	}
}
