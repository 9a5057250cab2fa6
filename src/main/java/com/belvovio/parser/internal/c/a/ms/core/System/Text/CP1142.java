package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1142, IBM EBCDIC (Denmark-Norway-Euro):
 * encoded and decoded by the JDK charset IBM01142.
 */
public class CP1142 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1142.
	 */
	public CP1142()
	{
		super(1142);
	}
}
