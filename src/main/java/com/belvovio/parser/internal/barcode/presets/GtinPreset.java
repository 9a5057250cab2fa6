/*
 * Abstract base adding a GTIN sample code text with identifier 01 on top of the dimension preset;
 * GtinLargePreset builds on it to set the image size.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;

abstract class GtinPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().setCodeText("(01)1234567890123");
    }
}
