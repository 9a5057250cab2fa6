/*
 * GS1 DataMatrix preset. super.a runs ssd, which adds the "(01)" code text on top of nnq. This
 * class then sets a 32 by 35 pixel image and the DataMatrix code text encoding obtained from
 * vv.getUTF8() through vv.toJava.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class ppd extends ssd {
    @Override
    public void a(BaseGenerationParameters param) {
        super.a(param);
        param.setImageHeight(com.belvovio.parser.internal.c.a.b.generation.bb.a(35, GraphicsUnit.PIXEL));
        param.setImageWidth(com.belvovio.parser.internal.c.a.b.generation.bb.a(32, GraphicsUnit.PIXEL));
        param.getBarcode().getDataMatrix().setCodeTextEncoding(com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.vv.toJava(com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.vv.getUTF8()));
    }
}
