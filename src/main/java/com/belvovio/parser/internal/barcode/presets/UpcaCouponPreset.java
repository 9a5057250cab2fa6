/*
 * Extends the EAN-8 preset, replacing its code text with a coupon sample, adding a supplement
 * space derived from the current X dimension, then restating the 113 by 95 pixel size.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class UpcaCouponPreset extends Ean8Preset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().setCodeText("514141100906(8102)03");

        int spaceModules = 6;
        // Reads the X dimension left by the parent chain and multiplies it by six, so 0.33 mm
        // gives 1.98 mm of supplement space; it must stay after super.apply to read the value the
        // presets set.
        params.getBarcode().getCoupon().setSupplementSpace(UnitFactory.create(params.getBarcode().getXDimension().getMillimeters() * 6, GraphicsUnit.MILLIMETER));

        params.setImageHeight(UnitFactory.create(95f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(113f, GraphicsUnit.PIXEL));
    }
}
