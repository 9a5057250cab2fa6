package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10002, Chinese Traditional (Mac):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP10002 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10002.
	 */
	public CP10002()
	{
		super(10002);
	}
}
