package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10008, Chinese Simplified (Mac):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP10008 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10008.
	 */
	public CP10008()
	{
		super(10008);
	}
}
