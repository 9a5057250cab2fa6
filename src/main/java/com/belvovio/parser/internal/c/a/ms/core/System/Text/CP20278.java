package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20278, IBM EBCDIC (Finland-Sweden):
 * encoded and decoded by the JDK charset IBM278.
 */
public class CP20278 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20278.
	 */
	public CP20278()
	{
		super(20278);
	}
}
