package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57003, ISCII Bengali:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57003 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57003.
	 */
	public CP57003()
	{
		super(57003);
	}
}
