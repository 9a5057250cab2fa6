package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10029, Central European (Mac):
 * encoded and decoded by the JDK charset x-MacCentralEurope.
 */
public class CP10029 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10029.
	 */
	public CP10029()
	{
		super(10029);
	}
}
