/*
 * Text decode result with an isExpanded flag, false by default, plus a static check for DataBar
 * decode types.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

public class DataBarBarcodeResult extends TextBarcodeResult {
	public boolean isExpanded;

	public DataBarBarcodeResult() {
		this.isExpanded = false;
	}

	public DataBarBarcodeResult(SingleDecodeType type, String text) {
		super(type, text);
		this.isExpanded = false;
	}

	public DataBarBarcodeResult(DataBarBarcodeResult src) {
		super(src);
		this.isExpanded = src.isExpanded;
	}

	@Override
	public BarcodeResult copy() {
		return new DataBarBarcodeResult(this);
	}
	
	public static boolean isDataBar(BaseDecodeType type)
	{
		// Returns true when type contains any of the seven DataBar variants listed, from
		// omnidirectional to expanded stacked; type must not be null.
		return type.containsAny
		(
			DecodeType.DATABAR_OMNI_DIRECTIONAL, 
			DecodeType.DATABAR_TRUNCATED, 
			DecodeType.DATABAR_LIMITED, 
			DecodeType.DATABAR_EXPANDED, 
			DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL, 
			DecodeType.DATABAR_STACKED, 
			DecodeType.DATABAR_EXPANDED_STACKED
		);
	}

}
