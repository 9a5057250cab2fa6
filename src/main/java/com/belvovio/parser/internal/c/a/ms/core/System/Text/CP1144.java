package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1144, IBM EBCDIC (Italy-Euro):
 * encoded and decoded by the JDK charset IBM01144.
 */
public class CP1144 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1144.
	 */
	public CP1144()
	{
		super(1144);
	}
}
