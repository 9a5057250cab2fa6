package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 38598, Hebrew (ISO-Logical):
 * encoded and decoded by the JDK charset ISO-8859-8.
 */
public class CP38598 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 38598.
	 */
	public CP38598()
	{
		super(38598);
	}
}
