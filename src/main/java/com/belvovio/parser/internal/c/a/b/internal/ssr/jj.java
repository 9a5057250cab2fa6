/*
 * Applies the nnq defaults, then sizes the image as a 150 by 150 pixel square and sets the
 * DataMatrix code text encoding.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.vv;

class jj extends nnq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		// The parent runs first, so the size and encoding set below are the final values.
		super.a(parameters);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(150f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(150f, GraphicsUnit.PIXEL));
		parameters.getBarcode().getDataMatrix().setCodeTextEncoding(vv.toJava(vv.getUTF8()));
	}
}
