/*
 * Calls the bb parent's a, then sets the image to 80 pixels high by 192 wide; the parent's other
 * parameters pass through unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class nn extends bb
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(192f, GraphicsUnit.PIXEL));
	}
}
