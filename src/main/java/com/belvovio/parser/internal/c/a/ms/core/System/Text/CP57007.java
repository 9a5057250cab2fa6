package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57007, ISCII Oriya:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57007 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57007.
	 */
	public CP57007()
	{
		super(57007);
	}
}
