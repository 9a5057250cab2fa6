/*
 * Configures MaxiCode output after the base preset: a 5 mm module size, an aspect ratio, mode and
 * structured append fields, a 12 point Arial code text font with 10 pixels of spacing, and a 579
 * by 639 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUtils;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

/***
 * MaxiCode
 */
class MaxiCodePreset extends BaseBarcodePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // The X dimension is given in millimeters while the image size below is in pixels, so the
        // two use different units.
        params.getBarcode().setXDimension(UnitFactory.create(5f, GraphicsUnit.MILLIMETER));
        params.getBarcode().getMaxiCode().setAspectRatio(0.8660258F);
        params.getBarcode().getMaxiCode().setMaxiCodeMode(4);
        params.getBarcode().getMaxiCode().setMaxiCodeStructuredAppendModeBarcodeId(0);
        params.getBarcode().getMaxiCode().setMaxiCodeStructuredAppendModeBarcodesCount(-1);
        params.getBarcode().getCodeTextParameters().setFont(FontUtils.createFont("Arial", 12, GraphicsUnit.POINT, 96f, 0));
        params.getBarcode().getCodeTextParameters().getSpace().setPixels(10f);

        // The image is taller than it is wide, 639 against 579 pixels.
        params.setImageHeight(UnitFactory.create(639f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(579f, GraphicsUnit.PIXEL));
    }
}
