package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57011, ISCII Punjabi:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57011 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57011.
	 */
	public CP57011()
	{
		super(57011);
	}
}
