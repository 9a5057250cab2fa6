package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20285, IBM EBCDIC (UK):
 * encoded and decoded by the JDK charset IBM285.
 */
public class CP20285 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20285.
	 */
	public CP20285()
	{
		super(20285);
	}
}
