/*
 * Pharmacode preset that implements lld directly, so nothing is inherited. It sets a six-digit
 * code text, a 6 mm bar height, a 0.5 mm X dimension and a 116 by 46 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ssq implements lld {
    @Override
    public void a(BaseGenerationParameters param) {
        param.getBarcode().setCodeText("123456");
        // At 0.5 mm per X dimension, the 6 mm bar height is 12 X dimensions tall.
        param.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(6, GraphicsUnit.MILLIMETER));
        param.getBarcode().setXDimension(com.belvovio.parser.internal.c.a.b.generation.bb.a(0.5f, GraphicsUnit.MILLIMETER));
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(46, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(116, GraphicsUnit.PIXEL));
    }
}
