package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1251, Cyrillic (Windows):
 * encoded and decoded by the JDK charset windows-1251.
 */
public class CP1251 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1251.
	 */
	public CP1251()
	{
		super(1251);
	}
}
