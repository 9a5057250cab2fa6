package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10000, Western European (Mac):
 * encoded and decoded by the JDK charset x-MacRoman.
 */
public class CP10000 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10000.
	 */
	public CP10000()
	{
		super(10000);
	}
}
