package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.TextBarcodeResult;

// A decoder's barcode recognition result marked with an additional flag.
class FlaggedDecodeResult extends TextBarcodeResult {
	// The flag; false by default and carried over by the copy constructor.
	public boolean enabled;

	public FlaggedDecodeResult() {
		enabled = false;
	}
	
    public FlaggedDecodeResult(SingleDecodeType sType, String dataString) {
    	super(sType, dataString);
		enabled = false;
    }
	
	public FlaggedDecodeResult(FlaggedDecodeResult src) {
		super(src);
		// Copies the flag as well so the copy keeps its marked state.
		this.enabled = src.enabled;
	}

	@Override
	public BarcodeResult copy() {
		return new FlaggedDecodeResult(this);
	}
}
