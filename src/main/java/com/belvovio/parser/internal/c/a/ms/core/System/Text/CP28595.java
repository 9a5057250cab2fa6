package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28595, Cyrillic (ISO):
 * encoded and decoded by the JDK charset ISO-8859-5.
 */
public class CP28595 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28595.
	 */
	public CP28595()
	{
		super(28595);
	}
}
