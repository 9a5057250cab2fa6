/*
 * Applies the dimension preset and then sizes the DataBar image to 254 pixels wide by 80 high.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class DataBarPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);
        // Because this runs after super.apply, these pixel sizes override any the parent set.
        params.setImageHeight(UnitFactory.create(80f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(254f, GraphicsUnit.PIXEL));
    }
}
