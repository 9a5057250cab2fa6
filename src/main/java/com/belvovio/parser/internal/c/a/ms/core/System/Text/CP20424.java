package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20424, IBM EBCDIC (Hebrew):
 * encoded and decoded by the JDK charset IBM424.
 */
public class CP20424 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20424.
	 */
	public CP20424()
	{
		super(20424);
	}
}
