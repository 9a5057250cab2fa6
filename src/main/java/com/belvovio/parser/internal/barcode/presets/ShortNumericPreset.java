/*
 * Builds on the ITF preset with a six-digit sample code text and a 332 by 166 pixel image, its
 * width exactly twice its height.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class ShortNumericPreset extends ItfPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().setCodeText("123456");

        // Integer literals are used here, where most presets pass float literals.
        params.setImageHeight(UnitFactory.create(166, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(332, GraphicsUnit.PIXEL));
    }
}
