/*
 * Deutsche Post Leitcode preset. It inherits every zz Identcode setting through super.a, then
 * overwrites the code text with a thirteen-digit value and the image with 270 by 144 pixels.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class qqd extends zz {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setCodeText("0123456789012");
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(144, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(270, GraphicsUnit.PIXEL));
    }
}
