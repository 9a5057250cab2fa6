package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1258, Vietnamese (Windows):
 * encoded and decoded by the JDK charset windows-1258.
 */
public class CP1258 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1258.
	 */
	public CP1258()
	{
		super(1258);
	}
}
