/*
 * Australia Post preset that sets a ten-digit code text, a 5.8 mm bar height, a 0.6 mm X dimension
 * and a 148 by 45 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class qq implements lld {
    @Override
    public void a(BaseGenerationParameters param) {
        param.getBarcode().setCodeText("1139546554");
        param.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(5.8f, GraphicsUnit.MILLIMETER));
        param.getBarcode().setXDimension(com.belvovio.parser.internal.c.a.b.generation.bb.a(0.6f, GraphicsUnit.MILLIMETER));
        // The same short bar height goes to both the Australia Post settings and the generic
        // postal settings, so the two stay equal. The value is 0.63 of the full bar: 5.8 × 0.63 =
        // 3.654 mm.
        param.getBarcode().getAustralianPost().setAustralianPostShortBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(3.6540003f, GraphicsUnit.MILLIMETER));
        param.getBarcode().getPostal().setPostalShortBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(3.6540003f, GraphicsUnit.MILLIMETER));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(148, GraphicsUnit.PIXEL));
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(45, GraphicsUnit.PIXEL));
    }
}
