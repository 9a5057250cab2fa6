package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1149, IBM EBCDIC (Icelandic-Euro):
 * encoded and decoded by the JDK charset IBM01149.
 */
public class CP1149 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1149.
	 */
	public CP1149()
	{
		super(1149);
	}
}
