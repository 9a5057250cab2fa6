/*
 * Code 39 Extended preset. It applies uuq's settings through super.a and then sets the image to
 * 384 by 80 pixels. Because these two values are written last, they win over anything uuq set.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class pp extends uuq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(80, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(384, GraphicsUnit.PIXEL));
    }
}
