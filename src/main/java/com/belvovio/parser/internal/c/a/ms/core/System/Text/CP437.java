package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 437, OEM United States:
 * encoded and decoded by the JDK charset IBM437.
 */
public class CP437 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 437.
	 */
	public CP437()
	{
		super(437);
	}
}
