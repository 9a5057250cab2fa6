package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20936, Chinese Simplified (GB2312-80):
 * encoded and decoded by the JDK charset GB2312.
 */
public class CP20936 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20936.
	 */
	public CP20936()
	{
		super(20936);
	}
}
