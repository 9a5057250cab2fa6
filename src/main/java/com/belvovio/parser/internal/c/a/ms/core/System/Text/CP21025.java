package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 21025, IBM EBCDIC (Cyrillic Serbian-Bulgarian):
 * encoded and decoded by the JDK charset x-IBM1025.
 */
public class CP21025 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 21025.
	 */
	public CP21025()
	{
		super(21025);
	}
}
