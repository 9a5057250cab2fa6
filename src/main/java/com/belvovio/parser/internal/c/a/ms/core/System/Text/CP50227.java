package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 50227, Chinese Simplified (ISO-2022):
 * encoded and decoded by the JDK charset x-ISO-2022-CN-GB.
 */
public class CP50227 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 50227.
	 */
	public CP50227()
	{
		super(50227);
	}
}
