/*
 * Builds on the EAN preset with a seven-digit sample code text and a 113 by 95 pixel image;
 * UpcaCouponPreset extends this class and inherits these values.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class Ean8Preset extends BaseEanPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // A subclass whose apply runs this method first can replace this sample text, as the
        // coupon preset does.
        params.getBarcode().setCodeText("0123456");

        params.setImageHeight(UnitFactory.create(95f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(113f, GraphicsUnit.PIXEL));
    }
}
