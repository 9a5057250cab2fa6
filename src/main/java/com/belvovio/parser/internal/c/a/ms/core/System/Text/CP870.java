package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 870, IBM EBCDIC (Multilingual Latin-2):
 * encoded and decoded by the JDK charset IBM870.
 */
public class CP870 extends InternalEncoding
{
	/**
	 * EBCDIC page 870 goes through the same base class as the DOS pages.
	 */
	public CP870()
	{
		super(870);
	}
}
