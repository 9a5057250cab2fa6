package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 37, IBM EBCDIC (US-Canada):
 * encoded and decoded by the JDK charset IBM037.
 */
public class CP37 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 37.
	 */
	public CP37()
	{
		super(37);
	}
}
