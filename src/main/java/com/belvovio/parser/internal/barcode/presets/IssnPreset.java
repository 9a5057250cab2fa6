/*
 * Builds on the EAN preset with a twelve-digit sample code text and a 104 by 95 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class IssnPreset extends BaseEanPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Twelve digits, against seven in the EAN-8 preset that shares this base.
        params.getBarcode().setCodeText("977012345678");

        params.setImageHeight(UnitFactory.create(95f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(104f, GraphicsUnit.PIXEL));
    }
}
