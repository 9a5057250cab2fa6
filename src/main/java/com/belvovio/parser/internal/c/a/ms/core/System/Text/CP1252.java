package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1252, Western European (Windows):
 * encoded and decoded by the JDK charset windows-1252.
 */
public class CP1252 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1252.
	 */
	public CP1252()
	{
		super(1252);
	}
}
