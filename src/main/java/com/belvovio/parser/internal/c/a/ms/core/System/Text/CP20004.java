package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20004, TeleText Taiwan:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20004 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20004.
	 */
	public CP20004()
	{
		super(20004);
	}
}
