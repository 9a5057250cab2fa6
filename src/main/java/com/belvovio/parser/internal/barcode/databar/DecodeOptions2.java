/*
 * Bundles the decoding switches (checksum mode, strict, extended, multi-pass, relaxed) with an
 * abort check that defaults to NeverAbort.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

class DecodeOptions2 {
    ChecksumValidation checksum = ChecksumValidation.DEFAULT;
    boolean strict = false;
    boolean extended = false;
    public boolean multiPass = false;
    public boolean relaxed = false;
    AbortCheck abortCheck = new NeverAbort();

    public DecodeOptions2() {
    }

    /**
     * The copy constructor assigns each field in turn, so the copy shares the same abortCheck and
     * checksum objects as the source.
     */
    public DecodeOptions2(DecodeOptions2 decodeOptions) {
        this.checksum = decodeOptions.checksum;
        this.strict = decodeOptions.strict;
        this.extended = decodeOptions.extended;
        this.multiPass = decodeOptions.multiPass;
        this.relaxed = decodeOptions.relaxed;
        this.abortCheck = decodeOptions.abortCheck;
    }
}
