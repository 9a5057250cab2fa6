/*
 * Configures PDF417 output after the base preset: aspect ratio 3, a 172 by 101 pixel image, UTF-8
 * code text encoding and an ECI encoding value of 0.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.core.api.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class Pdf417Preset extends BaseBarcodePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().getPdf417().setAspectRatio(3);

        params.setImageHeight(UnitFactory.create(101f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(172f, GraphicsUnit.PIXEL));

        // The UTF-8 encoding passes through Encoding2.toJava before reaching the setter, the same
        // call the Aztec and QR presets use.
        params.getBarcode().getPdf417().setCodeTextEncoding(Encoding2.toJava(Encoding2.getUTF8()));
        params.getBarcode().getPdf417().setPdf417ECIEncoding(0);
    }
}
