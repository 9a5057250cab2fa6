package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20420, IBM EBCDIC (Arabic):
 * encoded and decoded by the JDK charset IBM420.
 */
public class CP20420 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20420.
	 */
	public CP20420()
	{
		super(20420);
	}
}
