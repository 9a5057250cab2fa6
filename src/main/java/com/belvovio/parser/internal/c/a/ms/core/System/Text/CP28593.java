package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28593, Latin 3 (ISO):
 * encoded and decoded by the JDK charset ISO-8859-3.
 */
public class CP28593 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28593.
	 */
	public CP28593()
	{
		super(28593);
	}
}
