package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20261, T.61:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20261 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20261.
	 */
	public CP20261()
	{
		super(20261);
	}
}
