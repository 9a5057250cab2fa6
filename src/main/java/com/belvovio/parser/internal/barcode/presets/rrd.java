/*
 * EAN-13 preset that implements lld directly. It sets a twelve-digit code text, a 22.85 mm bar
 * height, a 0.33 mm X dimension, an 8 point Arial caption font and a 104 by 95 pixel image.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class rrd implements lld {
    @Override
    public void a(BaseGenerationParameters param) {
        param.getBarcode().setCodeText("590123412345");
        // At 0.33 mm per module, the 22.85 mm bar height is about 69 modules tall.
        param.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(22.85f, GraphicsUnit.MILLIMETER));
        param.getBarcode().setXDimension(com.belvovio.parser.internal.c.a.b.generation.bb.a(0.33f, GraphicsUnit.MILLIMETER));
        param.getBarcode().getCodeTextParameters().setFont(com.belvovio.parser.internal.c.a.b.generation.pp.a("Arial", 8, GraphicsUnit.POINT, 96f, 0));
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(95, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(104, GraphicsUnit.PIXEL));
    }
}
