/*
 * Reuses the DotCode preset, only replacing its code text with a GS1 string carrying identifiers
 * 01 and 3103.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;

class Gs1LogisticsPreset extends DotCodePreset {
    @Override
	public void apply(BaseGenerationParameters params) {
        super.apply(params);

        params.getBarcode().setCodeText("(01)95012345678903(3103)000123");
    }
}
