/*
 * Decode result carrying a version, prefix, sequence, suffix, check-digit index, format name,
 * checksum, timestamp, error code and validity flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.core.DateTime2;

import java.util.Date;

public class DatedBarcodeResult extends BaseLinearBarcodeResult
{
	public int version;
	public String prefix;
	public int sequence;
	public String suffix;
	public int checkDigitIndex;
	/**
	 * Every constructor sets these field initializers again.
	 */
	public String formatName = "";
	public String checksum = "";
	public Date timestamp;
	public int errorCode;
	public boolean isValid;

	
	/**
	 * Numeric fields start at -1, strings empty and isValid false; timestamp comes from a new
	 * DateTime2 converted by DateTime2.toDate.
	 */
	public DatedBarcodeResult()
	{
		this.version = -1;
		prefix = "";
		this.sequence = -1;
		suffix = "";
		this.checkDigitIndex = -1;
		this.formatName = "";
		this.checksum = "";
		this.timestamp = DateTime2.toDate(new DateTime2());
		this.errorCode = -1;
		this.isValid = false;
	}

	public DatedBarcodeResult(SingleDecodeType type, String text)
	{
		super(type, text);
		this.version = -1;
		prefix = "";
		this.sequence = -1;
		suffix = "";
		this.checkDigitIndex = -1;
		this.formatName = "";
		this.checksum = "";
		this.timestamp = DateTime2.toDate(new DateTime2());
		this.errorCode = -1;
		this.isValid = false;
	}

	public DatedBarcodeResult(DatedBarcodeResult src)
	{
		super(src);
		this.version = src.version;
		this.prefix = src.prefix;
		this.sequence = src.sequence;
		this.suffix = src.suffix;
		this.checkDigitIndex = src.checkDigitIndex;
		this.formatName = src.formatName;
		this.checksum = src.checksum;
		// The copy shares the same Date object, so changing it through one result changes it for
		// the other.
		this.timestamp = src.timestamp;
		this.errorCode = src.errorCode;
		this.isValid = src.isValid;
	}

	@Override
	public BarcodeResult copy()
	{
		return new DatedBarcodeResult(this);
	}

}
