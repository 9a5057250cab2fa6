/*
 * Adds nothing to nn: both constructors pass their arguments straight to nn's matching
 * constructors, and ss builds this class for the DATABAR_LIMITED linear component.
 */
package com.belvovio.parser.internal.c.a.b.internal.hhr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;

public class tt extends nn {

    public tt(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator) {
        super(parameters, codeText, codeName, codetextParameters, generator);
    }

    /**
     * ss uses this form, which carries the linear encode type through to nn.
     */
    public tt(BarcodeParameters parameters, String codeText, String codeName, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator, BaseEncodeType encodeType) {
        super(parameters, codeText, codeName, codetextParameters, generator, encodeType);
    }

}
