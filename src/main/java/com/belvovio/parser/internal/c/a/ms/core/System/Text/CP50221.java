package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 50221, Japanese (JIS-Allow 1 byte Kana):
 * encoded and decoded by the JDK charset x-windows-50221.
 */
public class CP50221 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 50221.
	 */
	public CP50221()
	{
		super(50221);
	}
}
