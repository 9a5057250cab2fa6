/*
 * Calls the parent class bb's a first, then fixes the output image at 150 pixels high by 320 wide,
 * with no other change to the parameters.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class kk extends bb
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(150f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(320f, GraphicsUnit.PIXEL));
	}
}
