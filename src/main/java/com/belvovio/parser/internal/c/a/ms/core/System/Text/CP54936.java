package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 54936, Chinese Simplified (GB18030):
 * encoded and decoded by the JDK charset GB18030.
 */
public class CP54936 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 54936.
	 */
	public CP54936()
	{
		super(54936);
	}
}
