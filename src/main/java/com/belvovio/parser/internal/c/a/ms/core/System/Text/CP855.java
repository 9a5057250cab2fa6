package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 855, OEM Cyrillic:
 * encoded and decoded by the JDK charset IBM855.
 */
public class CP855 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 855.
	 */
	public CP855()
	{
		super(855);
	}
}
