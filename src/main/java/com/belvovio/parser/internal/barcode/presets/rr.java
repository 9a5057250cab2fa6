/*
 * Codabar preset. It applies uuq's settings through super.a and then sets the image to 244 by 80
 * pixels, which take precedence because they are written last.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class rr extends uuq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(244, GraphicsUnit.PIXEL));
    }
}
