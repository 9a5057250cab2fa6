/*
 * Carries the abort check used while scanning, which defaults to NeverAbort.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

public class ScanOptions {

    AbortCheck abortCheck = new NeverAbort();

    public ScanOptions() {
    }

    /**
     * The copy shares the same AbortCheck instance with other rather than creating a new one.
     */
    public ScanOptions(ScanOptions other) {
        abortCheck = other.abortCheck;
    }
}
