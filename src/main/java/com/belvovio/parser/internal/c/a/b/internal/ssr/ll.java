/*
 * After the bb parent's a, sets the DataBar aspect ratio to 34 and a 165 by 204 pixel image;
 * because these run after super.a, they take precedence over parent values.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ll extends bb
{
	@Override
	public void a(BaseGenerationParameters parameters)
	{
		super.a(parameters);

        parameters.getBarcode().getDataBar().setAspectRatio(34.0f);
        parameters.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(165f, GraphicsUnit.PIXEL));
        parameters.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(204f, GraphicsUnit.PIXEL));
	}
}
