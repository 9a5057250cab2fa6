/*
 * Configures a GS1 composite case on top of the uuq settings: the code text joins an eight-digit
 * part and a (21) part with a slash, EAN-8 is the linear component, and the image size, bar height
 * and two aspect ratios are fixed.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

public class ood extends uuq
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

		parameters.getBarcode().setCodeText("12345670/(21)A12345678");
		parameters.getBarcode().getGS1CompositeBar().setLinearComponentType(EncodeTypes.EAN_8);

		parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(134.0f, GraphicsUnit.PIXEL));
		parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(157.0f, GraphicsUnit.PIXEL));
		// Bar height is given in pixels here, 86 of the 134 pixel image height.
		parameters.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(86.0f, GraphicsUnit.PIXEL));

		parameters.getBarcode().getDataBar().setAspectRatio(33.0f);
		parameters.getBarcode().getPdf417().setAspectRatio(2.0f);
	}
}
