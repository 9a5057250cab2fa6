/*
 * Builds record type 392, whose 8-byte payload holds the page-break count twice, as 4-byte
 * integers at offsets 0 and 4.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.ByteConverter2;

class HorizontalPageBreaksRecord extends BiffRecord
{
	HorizontalPageBreaksRecord(HorizontalPageBreakCollection pageBreaks)
	{
		recordType = 392;
		data = new byte[8];
        System.arraycopy(ByteConverter2.intToBytes (pageBreaks.getCount()),0, data, 0, 4);
        System.arraycopy(ByteConverter2.intToBytes (pageBreaks.getCount()), 0, data, 4, 4);
	}
}
