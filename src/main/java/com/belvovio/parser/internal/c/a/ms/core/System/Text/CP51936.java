package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 51936, Chinese Simplified (EUC):
 * encoded and decoded by the JDK charset GB2312.
 */
public class CP51936 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 51936.
	 */
	public CP51936()
	{
		super(51936);
	}
}
