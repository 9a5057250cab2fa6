package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1253, Greek (Windows):
 * encoded and decoded by the JDK charset windows-1253.
 */
public class CP1253 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1253.
	 */
	public CP1253()
	{
		super(1253);
	}
}
