package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 863, French Canadian (DOS):
 * encoded and decoded by the JDK charset IBM863.
 */
public class CP863 extends InternalEncoding
{
	/**
	 * Takes no arguments, so the code page is always 863.
	 */
	public CP863()
	{
		super(863);
	}
}
