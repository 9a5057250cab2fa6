package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20290, IBM EBCDIC (Japanese katakana):
 * encoded and decoded by the JDK charset IBM290.
 */
public class CP20290 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20290.
	 */
	public CP20290()
	{
		super(20290);
	}
}
