package com.belvovio.parser.internal.c.a.s.internal.style;

import com.belvovio.parser.internal.c.a.s.ms.System.BinaryRecordBase;

/**
 * Immutable holder for a single string; the value is fixed at construction and may be null if the
 * caller passes null.
 */
public class TextValue extends BinaryRecordBase
{
	private String value;
	public final String getValue()
	{
		return this.value;
	}
	/** 
	Initializes a new instance of the [TextValue] class.
	 
	@param value The value.
	*/
	public TextValue(String value)
	{
		this.value = value;
	}
}
