package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20833, IBM EBCDIC (Korean Extended):
 * encoded and decoded by the JDK charset x-IBM833.
 */
public class CP20833 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20833.
	 */
	public CP20833()
	{
		super(20833);
	}
}
