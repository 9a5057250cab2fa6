package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28598, Hebrew (ISO-Visual):
 * encoded and decoded by the JDK charset ISO-8859-8.
 */
public class CP28598 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28598.
	 */
	public CP28598()
	{
		super(28598);
	}
}
