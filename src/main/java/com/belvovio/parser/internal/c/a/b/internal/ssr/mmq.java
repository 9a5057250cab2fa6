/*
 * Applies the uu parent's settings, then sets a dotted numeric code text and a 144 by 268 pixel
 * image; the calls after super.a override anything the parent put in those fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class mmq extends uu
{
	@Override
    public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

        parameters.getBarcode().setCodeText("12.34.567890.12345678");

        parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(144f, GraphicsUnit.PIXEL));
        parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(268f, GraphicsUnit.PIXEL));
	}
}
