package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 50222, Japanese (JIS-Allow 1 byte Kana - SO/SI):
 * encoded and decoded by the JDK charset ISO-2022-JP.
 */
public class CP50222 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 50222.
	 */
	public CP50222()
	{
		super(50222);
	}
}
