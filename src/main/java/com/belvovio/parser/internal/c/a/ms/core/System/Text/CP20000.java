package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20000, Chinese Traditional (CNS):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20000 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20000.
	 */
	public CP20000()
	{
		super(20000);
	}
}
