package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28592, Central European (ISO):
 * encoded and decoded by the JDK charset ISO-8859-2.
 */
public class CP28592 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28592.
	 */
	public CP28592()
	{
		super(28592);
	}
}
