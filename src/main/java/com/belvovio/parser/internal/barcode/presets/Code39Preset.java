/*
 * Applies the linear preset, then fixes the image at 226 pixels wide by 45 high for Code 39
 * output.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class Code39Preset extends BaseLinearPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Height and width are set after super.apply, so they replace any size the linear preset
        // chose.
        params.setImageHeight(UnitFactory.create(45f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(226f, GraphicsUnit.PIXEL));
    }
}
