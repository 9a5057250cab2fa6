/*
 * Applies the wide GS1 base preset, then sets the same two-identifier GS1 sample text as the
 * logistics preset and a 378 by 144 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class Gs1WidePreset extends BaseGs1WidePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().setCodeText("(01)95012345678903(3103)000123");

        // The width is 2.625 times the height, since 378 / 144 = 2.625.
        params.setImageHeight(UnitFactory.create(144f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(378f, GraphicsUnit.PIXEL));
    }
}
