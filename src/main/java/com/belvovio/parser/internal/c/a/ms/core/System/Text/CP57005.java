package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57005, ISCII Telugu:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP57005 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57005.
	 */
	public CP57005()
	{
		super(57005);
	}
}
