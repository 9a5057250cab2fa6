/*
 * Abstract lld base whose a hides the code text, sets bar height and module width in millimetres,
 * and forces aspect ratio 1.0 on nine symbology-specific settings. The shown subclasses jj and jjd
 * call it first through super.a and then set image size and code text, so every value here is a
 * default they may override.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

abstract class nnq implements lld 
{
	@Override
    public void a(BaseGenerationParameters parameters)
	{
		parameters.getBarcode().getCodeTextParameters().setLocation(CodeLocation.NONE);

		// These sizes are in millimetres, while the subclasses give the image size in pixels.
		parameters.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(15.0f, GraphicsUnit.MILLIMETER));
		parameters.getBarcode().setXDimension(com.belvovio.parser.internal.c.a.b.generation.bb.a(0.6f, GraphicsUnit.MILLIMETER));

		// for round all barcodes
        parameters.getBarcode().getAztec().setAspectRatio(1.0f);
        parameters.getBarcode().getMaxiCode().setAspectRatio(1.0f);
        parameters.getBarcode().getQR().setAspectRatio(1.0f);
        parameters.getBarcode().getPdf417().setAspectRatio(1.0f);
        parameters.getBarcode().getDotCode().setAspectRatio(1.0f);
        parameters.getBarcode().getCode16K().setAspectRatio(1.0f);
        parameters.getBarcode().getDataMatrix().setAspectRatio(1.0f);
        parameters.getBarcode().getCodablock().setAspectRatio(1.0f);
        parameters.getBarcode().getDataBar().setAspectRatio(1.0f);
	}
}
