package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20423, IBM EBCDIC (Greek):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20423 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20423.
	 */
	public CP20423()
	{
		super(20423);
	}
}
