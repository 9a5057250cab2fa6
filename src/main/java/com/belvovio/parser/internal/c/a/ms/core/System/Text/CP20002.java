package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20002, Chinese Traditional (Eten):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20002 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20002.
	 */
	public CP20002()
	{
		super(20002);
	}
}
