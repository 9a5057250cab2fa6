package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10007, Cyrillic (Mac):
 * encoded and decoded by the JDK charset x-MacCyrillic.
 */
public class CP10007 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10007.
	 */
	public CP10007()
	{
		super(10007);
	}
}
