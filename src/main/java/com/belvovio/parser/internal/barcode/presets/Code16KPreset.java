/*
 * Configures Code 16K output after the dimension preset's defaults: an aspect ratio, uneven quiet
 * zone coefficients and a 162 by 61 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

/***
 * Code 16k
 */
class Code16KPreset extends AbstractDimensionPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().getCode16K().setAspectRatio(8.0F);
        // The left and right quiet zone coefficients differ, 10 against 1, so the two margins are
        // not mirrored.
        params.getBarcode().getCode16K().setQuietZoneLeftCoef(10);
        params.getBarcode().getCode16K().setQuietZoneRightCoef(1);

        params.setImageHeight(UnitFactory.create(61f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(162f, GraphicsUnit.PIXEL));
    }
}
