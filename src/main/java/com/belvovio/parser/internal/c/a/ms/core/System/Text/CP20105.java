package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20105, Western European (IA5):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20105 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20105.
	 */
	public CP20105()
	{
		super(20105);
	}
}
