package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28594, Baltic (ISO):
 * encoded and decoded by the JDK charset ISO-8859-4.
 */
public class CP28594 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28594.
	 */
	public CP28594()
	{
		super(28594);
	}
}
