/*
 * Mailmark preset that runs the ggq settings and then replaces only the code text. The new text
 * has 22 characters, including five trailing spaces.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;

public class qqq extends ggq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setCodeText("1100000000000XY11     ");
    }
}
