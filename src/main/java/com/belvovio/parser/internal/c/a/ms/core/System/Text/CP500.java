package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 500, IBM EBCDIC (International):
 * encoded and decoded by the JDK charset IBM500.
 */
public class CP500 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 500.
	 */
	public CP500()
	{
		super(500);
	}
}
