package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 21866, Cyrillic (KOI8-U):
 * encoded and decoded by the JDK charset KOI8-U.
 */
public class CP21866 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 21866.
	 */
	public CP21866()
	{
		super(21866);
	}
}
