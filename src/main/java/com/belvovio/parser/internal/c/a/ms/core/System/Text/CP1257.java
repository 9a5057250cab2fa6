package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1257, Baltic (Windows):
 * encoded and decoded by the JDK charset windows-1257.
 */
public class CP1257 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1257.
	 */
	public CP1257()
	{
		super(1257);
	}
}
