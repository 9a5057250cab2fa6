/*
 * Code 128 preset. After uuq's settings, it sets a 32 mm bar height, a 12 point Arial caption font
 * and a 180 by 144 pixel image. All of these are written after super.a, so they take precedence
 * over any of the same settings made by uuq.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class uu extends uuq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().setBarHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(32, GraphicsUnit.MILLIMETER));
        param.getBarcode().getCodeTextParameters().setFont(com.belvovio.parser.internal.c.a.b.generation.pp.a("Arial", 12, GraphicsUnit.POINT, 96f, 0));
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(144, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(180, GraphicsUnit.PIXEL));
    }
}
