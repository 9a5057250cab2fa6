/*
 * Sets QR generation parameters on top of the base preset: a square 150 by 150 pixel image and
 * UTF-8 code text encoding, the same values the Aztec preset uses for its own symbology.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.core.api.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class QrPreset extends BaseBarcodePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        // Base defaults are applied first so the values below take precedence.
        super.apply(params);

        // Setting image parameters
        params.setImageHeight(UnitFactory.create(150f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(150f, GraphicsUnit.PIXEL));

        // Setting barcode text encoding type
        params.getBarcode().getQR().setCodeTextEncoding(Encoding2.toJava(Encoding2.getUTF8()));
    }
}
