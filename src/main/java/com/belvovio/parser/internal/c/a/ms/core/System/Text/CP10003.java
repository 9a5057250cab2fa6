package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10003, Korean (Mac):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP10003 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10003.
	 */
	public CP10003()
	{
		super(10003);
	}
}
