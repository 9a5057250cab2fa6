package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 850, Western European (DOS):
 * encoded and decoded by the JDK charset IBM850.
 */
public class CP850 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 850.
	 */
	public CP850()
	{
		super(850);
	}
}
