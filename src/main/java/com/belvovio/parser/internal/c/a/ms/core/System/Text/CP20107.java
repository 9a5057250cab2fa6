package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20107, Swedish (IA5):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20107 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20107.
	 */
	public CP20107()
	{
		super(20107);
	}
}
