package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20949, Korean Wansung:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20949 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20949.
	 */
	public CP20949()
	{
		super(20949);
	}
}
