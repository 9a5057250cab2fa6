/*
 * Codablock F preset. It takes uuq's settings through super.a, then sets the Codablock aspect
 * ratio to 10 and the image to 202 by 69 pixels.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class tt extends uuq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().getCodablock().setAspectRatio(10f);
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(69, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(202, GraphicsUnit.PIXEL));
    }
}
