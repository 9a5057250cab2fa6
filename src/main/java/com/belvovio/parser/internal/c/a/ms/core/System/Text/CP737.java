package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 737, Greek (DOS):
 * encoded and decoded by the JDK charset x-IBM737.
 */
public class CP737 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 737.
	 */
	public CP737()
	{
		super(737);
	}
}
