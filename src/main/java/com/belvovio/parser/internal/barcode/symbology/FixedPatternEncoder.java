/*
 * Narrow/wide encoder that changes its base only by supplying start pattern "1010" and stop
 * pattern "201".
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;

public class FixedPatternEncoder extends NarrowWidePatternBarcode {
    public FixedPatternEncoder(BaseEncodeOptions settings) {
        super(settings);
    }

    @Override
    protected String getStartPattern() {
        return "1010";
    }

    @Override
    protected String getStopPattern() {
        return "201";
    }
}
