package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20005, Wang Taiwan:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20005 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20005.
	 */
	public CP20005()
	{
		super(20005);
	}
}
