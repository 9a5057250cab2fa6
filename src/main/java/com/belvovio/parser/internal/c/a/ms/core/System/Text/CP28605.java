package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28605, Latin 9 (ISO):
 * encoded and decoded by the JDK charset ISO-8859-15.
 */
public class CP28605 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28605.
	 */
	public CP28605()
	{
		super(28605);
	}
}
