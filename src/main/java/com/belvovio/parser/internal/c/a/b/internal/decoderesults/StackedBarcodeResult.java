/*
 * Stacked decode result with a row count and first and last row indexes, all copied by the copy
 * constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

public class StackedBarcodeResult extends BaseLinearBarcodeResult
{
	public int rowCount;
	public int firstRow;
	public int lastRow;

	/**
	 * Starts with rowCount 4, firstRow 0 and lastRow -1.
	 */
	public StackedBarcodeResult()
	{
		this.rowCount = 4;
		this.firstRow = 0;
		this.lastRow = -1;
	}

	public StackedBarcodeResult(SingleDecodeType type, String text)
	{
		super(type, text);
		this.rowCount = 4;
		this.firstRow = 0;
		this.lastRow = -1;
	}

	public StackedBarcodeResult(StackedBarcodeResult src)
	{
		super(src);
		this.rowCount = src.rowCount;
		this.firstRow = src.firstRow;
		this.lastRow = src.lastRow;
	}

	@Override
	public BarcodeResult copy()
	{
		return new StackedBarcodeResult(this);
	}
}
