package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10001, Japanese (Mac):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP10001 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10001.
	 */
	public CP10001()
	{
		super(10001);
	}
}
