/*
 * Applies the dimension preset, then sizes the expanded DataBar image to 218 by 80 pixels, 36
 * pixels narrower than the plain DataBar preset.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class ExpandedDataBarPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);
        // Set after super.apply so these values override inherited ones.
        params.setImageHeight(UnitFactory.create(80f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(218f, GraphicsUnit.PIXEL));
    }
}
