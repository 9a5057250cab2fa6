/*
 * Applies the base preset, then sets a square 100 by 100 pixel image and a fixed sample code text
 * with slash-separated fields.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class PharmaLotPreset extends BaseBarcodePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.setImageHeight(UnitFactory.create(100f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(100f, GraphicsUnit.PIXEL));

        // Overrides any code text from the base preset because it runs after super.apply.
        params.getBarcode().setCodeText("+A99912345/$$1022LOT123/Q500N");
    }
}
