package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1141, IBM EBCDIC (Germany-Euro):
 * encoded and decoded by the JDK charset IBM01141.
 */
public class CP1141 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1141.
	 */
	public CP1141()
	{
		super(1141);
	}
}
