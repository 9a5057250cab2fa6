package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1147, IBM EBCDIC (France-Euro):
 * encoded and decoded by the JDK charset IBM01147.
 */
public class CP1147 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1147.
	 */
	public CP1147()
	{
		super(1147);
	}
}
