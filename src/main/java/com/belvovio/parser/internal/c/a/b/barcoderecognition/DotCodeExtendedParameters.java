package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.CheckedBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Extended information for DotCode barcode.
 */
public final class DotCodeExtendedParameters extends BaseExtendedParameters
{
	private int barcodesCount = -1;
	/**
	 * Gets barcodes count in Structured Append mode.
	 * The value is -1 if doesn't set.
	 * 
	 */
	public int getDotCodeStructuredAppendModeBarcodesCount()
	{
		return barcodesCount;
	}
	private int barcodeId = -1;
	/**
	 * Gets barcode ID in Structured Append mode.
	 * The value is -1 if doesn't set.
	 * 
	 */
	public int getDotCodeStructuredAppendModeBarcodeId()
	{
		return barcodeId;
	}
	private boolean isReaderInitialization = false;
	/**
	 * Returns true if barcode has Reader Initialization.
	 * 
	 */
	public boolean getDotCodeIsReaderInitialization()
	{
		return isReaderInitialization;
	}
	/**
	 * Determines if the specified {@link DotCodeExtendedParameters} object is equal to the current.
	 * 
	 * @param obj The {@link DotCodeExtendedParameters} object to compare with the current object.
	 * @return true if the specified {@link DotCodeExtendedParameters} object is equal to the current; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof DotCodeExtendedParameters == false)
			return false;

		return sameParameters(this, TypeUtils.cast(obj, DotCodeExtendedParameters.class));
	}
	/**
	 * Returns an integer that represents unique extended parameters.
	 * 
	 * @return an integer that represents unique extended parameters.
	 */
	@Override
	public int hashCode()
	{
		if (isEmpty)
			return 13;

		return 13 ^
			IntFormatter.hash(barcodeId) ^
			IntFormatter.hash(barcodesCount) ^
			BoolHasher.hash(isReaderInitialization);
	}
	/**
	 * Returns a string that represents the current object. 
	 * 
	 * @return string that represents the current object.
	 */
	@Override
	public String toString()
	{
		if (isEmpty)
			return StringUtils.EMPTY;
		return StringUtils.format(
			"BarcodeID ={0}, BarcodesCount = {1}, IsReaderInitialization = {2}",
			new Object[]{
			TypeUtils.box(barcodeId),
			TypeUtils.box(barcodesCount),
			TypeUtils.box(isReaderInitialization)});
	}
	DotCodeExtendedParameters(BarcodeResult aResult)
	{
		super();
		if (TypeUtils.isInstance(aResult, CheckedBarcodeResult.class))
		{
			this.isEmpty = false;
			CheckedBarcodeResult nativeResult = (CheckedBarcodeResult) aResult;

			this.barcodeId = nativeResult.endOffset;
			this.barcodesCount = nativeResult.startOffset;
			this.isReaderInitialization = nativeResult.isReversed;

			if (this.barcodeId <= 0 && this.barcodesCount <= 0)
			{
				this.isEmpty = true;
			}
		}
	}
	DotCodeExtendedParameters(DotCodeExtendedParameters aParameters)
	{
		super(aParameters);
		this.barcodeId = aParameters.barcodeId;
		this.barcodesCount = aParameters.barcodesCount;
		this.isReaderInitialization = aParameters.isReaderInitialization;
	}
	private static boolean sameParameters(DotCodeExtendedParameters lhs, DotCodeExtendedParameters rhs)
	{
		if (lhs == null && rhs == null)
			return true;
		else if (lhs == null || rhs == null)
			return false;

		if (lhs.isEmpty != rhs.isEmpty)
			return false;

		if (lhs.isEmpty)
			return true;

		return lhs.barcodeId == rhs.barcodeId &&
			lhs.barcodesCount == rhs.barcodesCount &&
			lhs.isReaderInitialization == rhs.isReaderInitialization;
	}
}
