/*
 * Applies the linear preset, then sets a ten-digit sample code text and a 182 by 45 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class ShortCodePreset extends BaseLinearPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Set after super.apply so it replaces any inherited code text.
        params.getBarcode().setCodeText("0123456789");
        params.setImageHeight(UnitFactory.create(45f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(182f, GraphicsUnit.PIXEL));
    }
}
