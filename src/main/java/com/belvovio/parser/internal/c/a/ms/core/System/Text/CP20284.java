package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20284, IBM EBCDIC (Spain):
 * encoded and decoded by the JDK charset IBM284.
 */
public class CP20284 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20284.
	 */
	public CP20284()
	{
		super(20284);
	}
}
