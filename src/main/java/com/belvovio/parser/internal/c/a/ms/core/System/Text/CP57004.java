package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57004, ISCII Tamil:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57004 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57004.
	 */
	public CP57004()
	{
		super(57004);
	}
}
