package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20106, German (IA5):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20106 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20106.
	 */
	public CP20106()
	{
		super(20106);
	}
}
