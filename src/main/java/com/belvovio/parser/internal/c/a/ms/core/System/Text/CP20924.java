package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20924, IBM Latin-1:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20924 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20924.
	 */
	public CP20924()
	{
		super(20924);
	}
}
