package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1250, Central European (Windows):
 * encoded and decoded by the JDK charset windows-1250.
 */
public class CP1250 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1250.
	 */
	public CP1250()
	{
		super(1250);
	}
}
