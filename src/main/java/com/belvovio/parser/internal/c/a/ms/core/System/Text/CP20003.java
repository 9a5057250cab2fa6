package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20003, IBM5550 Taiwan:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20003 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20003.
	 */
	public CP20003()
	{
		super(20003);
	}
}
