package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1256, Arabic (Windows):
 * encoded and decoded by the JDK charset windows-1256.
 */
public class CP1256 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1256.
	 */
	public CP1256()
	{
		super(1256);
	}
}
