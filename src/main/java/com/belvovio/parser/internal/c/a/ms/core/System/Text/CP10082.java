package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10082, Croatian (Mac):
 * encoded and decoded by the JDK charset x-MacCroatian.
 */
public class CP10082 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10082.
	 */
	public CP10082()
	{
		super(10082);
	}
}
