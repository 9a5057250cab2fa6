/*
 * Starts from the nnq defaults (hidden code text, 15 mm bars, 0.6 mm modules, aspect ratio 1.0 for
 * nine symbologies), then sets a 100 pixel square image and a fixed slash-separated code text.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class jjd extends nnq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(100f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(100f, GraphicsUnit.PIXEL));

		parameters.getBarcode().setCodeText("+/EU720060FF0/O523201/Z34H159/M9842431340V");
	}
}
