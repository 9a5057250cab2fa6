package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57009, ISCII Malayalam:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57009 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57009.
	 */
	public CP57009()
	{
		super(57009);
	}
}
