package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20001, TCA Taiwan:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20001 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20001.
	 */
	public CP20001()
	{
		super(20001);
	}
}
