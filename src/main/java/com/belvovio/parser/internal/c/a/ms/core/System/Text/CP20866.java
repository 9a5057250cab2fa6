package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20866, Cyrillic (KOI8-R):
 * encoded and decoded by the JDK charset KOI8-R.
 */
public class CP20866 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20866.
	 */
	public CP20866()
	{
		super(20866);
	}
}
