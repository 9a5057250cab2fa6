package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1140, IBM EBCDIC (US-Canada-Euro):
 * encoded and decoded by the JDK charset IBM01140.
 */
public class CP1140 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1140.
	 */
	public CP1140()
	{
		super(1140);
	}
}
