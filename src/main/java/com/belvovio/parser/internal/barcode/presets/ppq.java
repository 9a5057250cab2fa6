/*
 * Patch code preset that implements lld directly, so every value comes from here. It sets a 2 inch
 * bar height, a 0.08 inch X dimension, the fixed text "Patch I", a 12 point Arial caption font and
 * an 88 by 202 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ppq implements lld {
    @Override
    public void a(BaseGenerationParameters param) {
        param.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(2, GraphicsUnit.INCH));
        param.getBarcode().setXDimension(com.belvovio.parser.internal.c.a.b.generation.bb.a(0.08f, GraphicsUnit.INCH));
        // With a 0.08 inch X dimension, a ratio of 2.5 makes each wide element 0.08 × 2.5 = 0.2
        // inch.
        param.getBarcode().setWideNarrowRatio(2.5f);
        param.getBarcode().setCodeText("Patch I");
        param.getBarcode().getCodeTextParameters().setFont(com.belvovio.parser.internal.c.a.b.generation.pp.a("Arial", 12, GraphicsUnit.POINT, 96f, 0));
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(202, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(88, GraphicsUnit.PIXEL));
    }
}
