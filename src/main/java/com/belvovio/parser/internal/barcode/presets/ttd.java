/*
 * EAN-14 preset that starts from the iid GS1 Code 128 settings. It replaces the code text with
 * "(01)12345678901231" and the image with 268 by 144 pixels. Every other iid setting carries over
 * unchanged.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ttd extends iid {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setCodeText("(01)12345678901231");
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(144, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(268, GraphicsUnit.PIXEL));
    }
}
