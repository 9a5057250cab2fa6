package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57008, ISCII Kannada:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57008 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57008.
	 */
	public CP57008()
	{
		super(57008);
	}
}
