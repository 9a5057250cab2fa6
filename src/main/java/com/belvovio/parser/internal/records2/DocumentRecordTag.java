package com.belvovio.parser.internal.records2;

/**
 Record with header value 0xF01F and record type 0x07A8.
 */
public class DocumentRecordTag extends Record
{
	public DocumentRecordTag()
	{
		// The type fits a short; every instance shares this header and type.
		super(0xF01F, (short)0x7A8);
	}
}
