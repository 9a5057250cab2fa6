/*
 * Keeps the GTIN sample code text from GtinPreset and only enlarges the image to 320 by 150
 * pixels.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class GtinLargePreset extends GtinPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Runs after GtinPreset.apply, so these sizes replace whatever the dimension chain set.
        params.setImageHeight(UnitFactory.create(150f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(320f, GraphicsUnit.PIXEL));
    }
}
