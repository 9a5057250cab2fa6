package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10004, Arabic (Mac):
 * encoded and decoded by the JDK charset x-MacArabic.
 */
public class CP10004 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10004.
	 */
	public CP10004()
	{
		super(10004);
	}
}
