package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 29001, Europa:
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP29001 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 29001.
	 */
	public CP29001()
	{
		super(29001);
	}
}
