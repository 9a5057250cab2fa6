package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 936, Chinese Simplified (GB2312):
 * encoded and decoded by the JDK charset x-mswin-936.
 */
public class CP936 extends InternalEncoding
{
	/**
	 * 936 is multi-byte, yet the same base class handles it with no extra setup.
	 */
	public CP936()
	{
		super(936);
	}
}
