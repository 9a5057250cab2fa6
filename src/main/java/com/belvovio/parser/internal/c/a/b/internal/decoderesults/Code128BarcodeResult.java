/*
 * Text decode result that also holds a list of Code128DataPortion entries.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.Code128DataPortion;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

import java.util.ArrayList;
import java.util.List;

public class Code128BarcodeResult extends TextBarcodeResult
{

	public List<Code128DataPortion> portions;

	public Code128BarcodeResult()
	{
		this.portions = new ArrayList<Code128DataPortion>();
	}

	public Code128BarcodeResult(SingleDecodeType type, String text)
	{
		super(type, text);
		this.portions = new ArrayList<Code128DataPortion>();
	}

	public Code128BarcodeResult(Code128BarcodeResult src)
	{
		super(src);
		this.portions = new ArrayList<Code128DataPortion>();
		// The copy gets a new list holding the same portion objects, so adding or removing entries
		// does not touch the source, but changing a shared portion does.
		this.portions.addAll(src.portions);
	}

	@Override
	public BarcodeResult copy()
	{
		return new Code128BarcodeResult(this);
	}

}
