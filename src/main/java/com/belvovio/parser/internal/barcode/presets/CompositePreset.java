/*
 * Applies the linear preset, then sets a 158 by 45 pixel image, the same height as the Code 39
 * preset but narrower.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class CompositePreset extends BaseLinearPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Set after super.apply so these sizes win over inherited dimensions.
        params.setImageHeight(UnitFactory.create(45f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(158f, GraphicsUnit.PIXEL));
    }
}
