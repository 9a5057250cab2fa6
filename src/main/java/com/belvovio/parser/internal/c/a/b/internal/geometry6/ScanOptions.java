/*
 * Holds the settings handed to the barcode decoder: whether incorrect barcodes are allowed, the
 * abort check it polls, and the decode type.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

class ScanOptions {
    boolean allowIncorrect;
    AbortCheck reader;
    BaseDecodeType decodeType;

    public ScanOptions() {
        this.allowIncorrect = false;
        this.reader = new NeverAbort();
    }

    /**
     * Copies all three fields from other; the reader reference is shared, not duplicated.
     */
    public ScanOptions(ScanOptions other) {
        this.allowIncorrect = false;
        this.reader = new NeverAbort();
        this.allowIncorrect = other.allowIncorrect;
        this.reader = other.reader;
        this.decodeType = other.decodeType;
    }
}
