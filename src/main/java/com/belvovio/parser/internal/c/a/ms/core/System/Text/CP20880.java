package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20880, IBM EBCDIC (Cyrillic Russian):
 * the JDK has no charset for it, so encoding or decoding raises IllegalStateException.
 */
public class CP20880 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20880.
	 */
	public CP20880()
	{
		super(20880);
	}
}
