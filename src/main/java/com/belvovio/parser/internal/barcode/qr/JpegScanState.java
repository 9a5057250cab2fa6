/*
 * Extends ScanState with three public integer fields set directly by callers.
 */
package com.belvovio.parser.internal.barcode.qr;

/*package-private*/class JpegScanState extends ScanState {
    
    public int predictor;
    public int spectralStart;
    public int spectralEnd;
    
}
