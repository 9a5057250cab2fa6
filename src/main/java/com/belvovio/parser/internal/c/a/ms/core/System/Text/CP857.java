package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 857, Turkish (DOS):
 * encoded and decoded by the JDK charset IBM857.
 */
public class CP857 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 857.
	 */
	public CP857()
	{
		super(857);
	}
}
