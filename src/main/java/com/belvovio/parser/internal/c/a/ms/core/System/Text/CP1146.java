package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1146, IBM EBCDIC (UK-Euro):
 * encoded and decoded by the JDK charset IBM01146.
 */
public class CP1146 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1146.
	 */
	public CP1146()
	{
		super(1146);
	}
}
