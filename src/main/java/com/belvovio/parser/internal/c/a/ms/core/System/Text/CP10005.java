package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10005, Hebrew (Mac):
 * encoded and decoded by the JDK charset x-MacHebrew.
 */
public class CP10005 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10005.
	 */
	public CP10005()
	{
		super(10005);
	}
}
