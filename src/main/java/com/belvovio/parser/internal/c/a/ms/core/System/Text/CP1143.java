package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1143, IBM EBCDIC (Finland-Sweden-Euro):
 * encoded and decoded by the JDK charset IBM01143.
 */
public class CP1143 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1143.
	 */
	public CP1143()
	{
		super(1143);
	}
}
