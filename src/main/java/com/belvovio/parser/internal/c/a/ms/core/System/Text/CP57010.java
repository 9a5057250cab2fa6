package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57010, ISCII Gujarati:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57010 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57010.
	 */
	public CP57010()
	{
		super(57010);
	}
}
