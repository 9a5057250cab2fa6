package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1148, IBM EBCDIC (International-Euro):
 * encoded and decoded by the JDK charset IBM01148.
 */
public class CP1148 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1148.
	 */
	public CP1148()
	{
		super(1148);
	}
}
