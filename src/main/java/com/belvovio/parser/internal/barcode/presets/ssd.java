/*
 * Abstract layer on nnq that adds the code text "(01)12345678901234". ppd keeps this text, and any
 * subclass can overwrite it after calling super.a.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;

abstract class ssd extends nnq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setCodeText("(01)12345678901234");
    }
}
