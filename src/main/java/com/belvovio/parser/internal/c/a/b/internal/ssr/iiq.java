/*
 * Configures barcode generation parameters for one case: after the uuq parent's a runs, it sets a
 * fixed six-digit code text and an image 80 pixels high by 320 wide.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class iiq extends uuq
{
	@Override
	public void a(BaseGenerationParameters parameters)
    {
		super.a(parameters);

		parameters.getBarcode().setCodeText("012345");

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(320f, GraphicsUnit.PIXEL));
    }
}
