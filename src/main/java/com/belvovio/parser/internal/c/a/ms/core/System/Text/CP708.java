package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 708, Arabic (ASMO 708):
 * encoded and decoded by the JDK charset ISO-8859-6.
 */
public class CP708 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 708.
	 */
	public CP708()
	{
		super(708);
	}
}
