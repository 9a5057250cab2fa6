package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20108, Norwegian (IA5):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20108 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20108.
	 */
	public CP20108()
	{
		super(20108);
	}
}
