package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 720, Arabic (DOS):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP720 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 720.
	 */
	public CP720()
	{
		super(720);
	}
}
