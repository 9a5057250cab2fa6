/*
 * Decode result that also records start and end offsets, a reversed flag and a completeness flag,
 * which the copy constructor copies field by field.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

public class CheckedBarcodeResult extends BaseLinearBarcodeResult
{
	public int startOffset;
	public int endOffset;
	public boolean isReversed;
	public boolean isComplete;

	/**
	 * Both offsets start at -1 and both flags at false; the base fields take the defaults of the
	 * no-argument BarcodeResult constructor.
	 */
	public CheckedBarcodeResult()
	{
		this.startOffset = -1;
		this.endOffset = -1;
		this.isReversed = false;
		this.isComplete = false;
	}

	public CheckedBarcodeResult(SingleDecodeType type, String text)
	{
		super(type, text);
		this.startOffset = -1;
		this.endOffset = -1;
		this.isReversed = false;
		this.isComplete = false;
	}

	public CheckedBarcodeResult(CheckedBarcodeResult src)
	{
		super(src);
		this.startOffset = src.startOffset;
		this.endOffset = src.endOffset;
		this.isReversed = src.isReversed;
		this.isComplete = src.isComplete;
	}

	@Override
	public BarcodeResult copy()
	{
		return new CheckedBarcodeResult(this);
	}

}
