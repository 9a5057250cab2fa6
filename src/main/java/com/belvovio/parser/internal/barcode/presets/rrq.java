/*
 * MicroPDF417 preset. It runs every aaq PDF417 setting through super.a, then overrides the PDF417
 * aspect ratio to 2, the image to 76 by 68 pixels and the ECI encoding to 0.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class rrq extends aaq {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.getBarcode().getPdf417().setAspectRatio(2f);
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(68, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(76, GraphicsUnit.PIXEL));
        param.getBarcode().getPdf417().setPdf417ECIEncoding(0);
    }
}
