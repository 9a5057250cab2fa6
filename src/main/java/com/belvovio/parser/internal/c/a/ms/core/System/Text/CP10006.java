package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10006, Greek (Mac):
 * encoded and decoded by the JDK charset x-MacGreek.
 */
public class CP10006 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10006.
	 */
	public CP10006()
	{
		super(10006);
	}
}
