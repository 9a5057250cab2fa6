package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57006, ISCII Assamese:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57006 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57006.
	 */
	public CP57006()
	{
		super(57006);
	}
}
