/*
 * Applies the QR encoding base preset, then sets a small 42 by 46 pixel image and UTF-8 as the QR
 * code text encoding.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.core.api.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.core.api.barcode.generation.UnitFactory;

class QrEncodingPreset extends BaseQrEncodingPreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        // Unlike QrPreset's square 150 pixel image, this one is slightly taller than wide.
        params.setImageHeight(UnitFactory.create(46f, GraphicsUnit.PIXEL));
        params.setImageWidth(UnitFactory.create(42f, GraphicsUnit.PIXEL));

        params.getBarcode().getQR().setCodeTextEncoding(Encoding2.toJava(Encoding2.getUTF8()));
    }
}
