/*
 * Applies the dimension preset, then sets a tall 200 by 600 pixel image and a short sample code
 * text; PostalPreset uses the same size.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class PharmacyPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // The height is three times the width, 600 against 200 pixels.
        params.setImageHeight(UnitFactory.create(600f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(200f, GraphicsUnit.PIXEL));

        params.getBarcode().setCodeText("+A99912345675P");
    }
}
