/*
 * Extends the GS1-128 label preset, replacing any code text it set with a sample carrying
 * application identifier 01, and resizes the image to 268 by 143 pixels.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class Gs1DataBarPreset extends Gs1128LabelPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // The parenthesised 01 marks a GS1 application identifier, followed by its data digits.
        params.getBarcode().setCodeText("(01)1234567890123");

        params.setImageHeight(UnitFactory.create(143f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(268f, GraphicsUnit.PIXEL));
    }
}
