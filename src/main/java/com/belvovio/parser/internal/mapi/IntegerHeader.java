/*
 * Header item holding a single int, which setText reads with IntConverter.parseInt and getText
 * writes back through ValueConverter; the no-argument constructor leaves it at 0.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

class IntegerHeader extends TextItemBase2
{
	private int number;
	public int getNumber()
	{
		return this.number;
	}

	public IntegerHeader()
	{
		super(bodyClass);
	}

	public IntegerHeader(AttributeList attributes, String value)
	{
		super(bodyClass, attributes);
		setText(value);
	}

	public IntegerHeader(int number)
	{
		super(bodyClass);
		this.number = number;
	}

	@Override
	protected void setText(String value)
	{
		number = IntConverter.parseInt(value);
	}

	@Override
	protected String getText()
	{
		return ValueConverter.intToStringDefault(Integer.valueOf(getNumber()));
	}
}
