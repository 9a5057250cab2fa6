package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 52936, Chinese Simplified (HZ):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP52936 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 52936.
	 */
	public CP52936()
	{
		super(52936);
	}
}
