package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1254, Turkish (Windows):
 * encoded and decoded by the JDK charset windows-1254.
 */
public class CP1254 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1254.
	 */
	public CP1254()
	{
		super(1254);
	}
}
