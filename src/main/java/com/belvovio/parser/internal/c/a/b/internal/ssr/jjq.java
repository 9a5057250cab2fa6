/*
 * Extends the uuq parent's settings with a fixed code text, a 1.25 inch bar height, a 12 point
 * Arial font for the code text and a 143 by 312 pixel image.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class jjq extends uuq
{	
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("(00)00614141234567890");
		// Bar height is given in inches while the image size below is in pixels, so each is set in
		// its own unit.
		parameters.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(1.25f, GraphicsUnit.INCH));
		parameters.getBarcode().getCodeTextParameters().setFont(com.belvovio.parser.internal.c.a.b.generation.pp.a("Arial", (float)(12), GraphicsUnit.POINT, 96, 0));

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(143f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(312f, GraphicsUnit.PIXEL));
	}
}
