/*
 * After the qq parent's a runs, sets the six-digit code text and a small 45 by 118 pixel image;
 * these calls come after super.a, so they override any parent values.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class kkq extends qq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("012345");
        parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(45f, GraphicsUnit.PIXEL));
        parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(118f, GraphicsUnit.PIXEL));
	}
}
