package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20297, IBM EBCDIC (France):
 * encoded and decoded by the JDK charset IBM297.
 */
public class CP20297 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20297.
	 */
	public CP20297()
	{
		super(20297);
	}
}
