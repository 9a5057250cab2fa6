package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 50220, Japanese (JIS):
 * encoded and decoded by the JDK charset x-windows-50220.
 */
public class CP50220 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 50220.
	 */
	public CP50220()
	{
		super(50220);
	}
}
