/*
 * Holds a PDF boolean value and converts it to and from text through BooleanExtensions. Instances
 * are not shared: getTrue, getFalse and parse each build a new object, so compare them with
 * getValue rather than by identity.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.c.a.s.ms.System.BooleanExtensions;

public class PdfBoolean extends PdfObject
{
	public static PdfBoolean getTrue()
	{
		return new PdfBoolean(true);
	}

	public static PdfBoolean getFalse()
	{
		return new PdfBoolean(false);
	}

	private boolean value;
	public final boolean getValue()
	{
		return value;
	}

	private void setValue(boolean value)
	{
		this.value = value;
	}

	private PdfBoolean(boolean value)
	{
		setValue(value);
	}

	public static PdfBoolean parse(String token)
	{
		boolean[] valRef = {false};
		boolean result = BooleanExtensions.tryParse(token, valRef);
		boolean val = valRef[0];
		if (result)
		{
			return (val) ? PdfBoolean.getTrue() : PdfBoolean.getFalse();
		}
		else
		{
			// Returns null rather than throwing when the token is not a recognized boolean, so
			// callers must check the result before use.
			return null;
		}
	}

	@Override
	public String toString()
	{
		return BooleanExtensions.toString(getValue());
	}

}
