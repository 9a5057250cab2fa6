/*
 * Applies the dimension preset and then fixes the image at 80 pixels high by 384 wide, matching
 * the numbers in the class name.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class ImagePreset80x384 extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Integer literals are passed here, unlike the float literals used in most other presets.
        params.setImageHeight(UnitFactory.create(80, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(384, GraphicsUnit.PIXEL));
    }
}
