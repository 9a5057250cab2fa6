/*
 * Changes only how nn's widths are computed: three widths, wide, narrow and guard, in the ratio
 * 5:1:7 of a module. ss builds this class for the DATABAR_STACKED linear component.
 */
package com.belvovio.parser.internal.c.a.b.internal.hhr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.barcode.core.ggt;

public class uu extends nn {

    // Proportions of the three parts that share the available size
    private float i = 5;
    private float j = 1;
    private float k = 7;

    public uu(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator) {
        super(parameters, codeText, codeName, codetextParameters, generator);
    }

    public uu(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator, BaseEncodeType encodeType) {
        super(parameters, codeText, codeName, codetextParameters, generator, encodeType);
    }

    /**
     * Without auto sizing the module is unit and size is ignored: unit 3 gives the products 15, 3
     * and 21 before the ggt.d and zzz.tt.e conversions.
     */
    @Override
    protected int[] a(int unit, int size, AutoSizeMode autoSizeMode) {
        int module = unit;

        int wide = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * this.i), 14);
        int narrow = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * j), 14);
        int guard = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * k), 14);

        if (autoSizeMode != AutoSizeMode.NONE) {
            // With auto sizing, unit is ignored and the module comes from size divided by the
            // ratio total 13 in float arithmetic, so size 26 gives module 2 and widths 10, 2 and
            // 14.
            module = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.c(size / (this.i + k + j)), 14);
            wide = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * this.i), 14);
            narrow = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * j), 14);
            guard = com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(ggt.d(module * k), 14);

            // Any shortfall goes into narrow, so the three widths never sum to less than size; an
            // excess is kept as it is.
            if (wide + guard + narrow < size)
                narrow += size - (wide + guard + narrow);
        }

        return new int[] {wide, narrow, guard};
    }

}
