package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 932, Japanese (Shift-JIS):
 * encoded and decoded by the JDK charset windows-31j.
 */
public class CP932 extends InternalEncoding
{
	/**
	 * Multi-byte page 932 uses the same constructor as the single-byte pages.
	 */
	public CP932()
	{
		super(932);
	}
}
