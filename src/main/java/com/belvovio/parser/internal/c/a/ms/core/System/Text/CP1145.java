package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1145, IBM EBCDIC (Spain-Euro):
 * encoded and decoded by the JDK charset IBM01145.
 */
public class CP1145 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1145.
	 */
	public CP1145()
	{
		super(1145);
	}
}
