package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10081, Turkish (Mac):
 * encoded and decoded by the JDK charset x-MacTurkish.
 */
public class CP10081 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10081.
	 */
	public CP10081()
	{
		super(10081);
	}
}
