package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 852, Central European (DOS):
 * encoded and decoded by the JDK charset IBM852.
 */
public class CP852 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 852.
	 */
	public CP852()
	{
		super(852);
	}
}
