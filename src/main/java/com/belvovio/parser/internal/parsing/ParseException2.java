/*
 * Carries a parse error message plus the column where it occurred, which getMessage appends to the
 * text.
 */
package com.belvovio.parser.internal.parsing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

public class ParseException2 extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception
{
	private int column;


	public ParseException2(String str, int column)
	{
		super(str);
		this.column = column;
	}

	public int getColumn()
	{
		return column;
	}

	/**
	 * Changes the column shown by later getMessage calls.
	 */
	public void setColumn(int value)
	{
		this.column = value;
	}

	// The column is stored zero-based and reported one-based.
	@Override
	public String getMessage()
	{
		return StringUtils.format(("{0} (column {1})"), new Object[]{super.getMessage(), column + 1});
	}
}
