/*
 * Applies the dimension preset, then sets a 200 by 600 pixel image, the same as the pharmacy
 * preset, with a different sample code text.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class PostalPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.setImageHeight(UnitFactory.create(600f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(200f, GraphicsUnit.PIXEL));

        // Set after super.apply, so this text replaces any the parent chain assigned.
        params.getBarcode().setCodeText("+/EO5232013");
    }
}
