package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20269, ISO-6937:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20269 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20269.
	 */
	public CP20269()
	{
		super(20269);
	}
}
