package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1255, Hebrew (Windows):
 * encoded and decoded by the JDK charset windows-1255.
 */
public class CP1255 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1255.
	 */
	public CP1255()
	{
		super(1255);
	}
}
