package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20905, IBM EBCDIC (Turkish):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20905 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20905.
	 */
	public CP20905()
	{
		super(20905);
	}
}
