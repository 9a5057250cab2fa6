/*
 * Calls the uuq parent's a, then replaces only the image size with 80 pixels high by 326 wide;
 * other parameters stay as the parent set them.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class kkd extends uuq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(326f, GraphicsUnit.PIXEL));
	}
}
