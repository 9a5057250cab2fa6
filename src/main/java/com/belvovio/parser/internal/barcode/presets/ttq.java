/*
 * OPC preset. It reuses the xxd Interleaved 2 of 5 settings through super.a, then sets a
 * nine-digit code text and a 198 by 144 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ttq extends xxd {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setCodeText("012345678");
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(144, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(198, GraphicsUnit.PIXEL));
    }
}
