package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 775, Baltic (DOS):
 * encoded and decoded by the JDK charset IBM775.
 */
public class CP775 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 775.
	 */
	public CP775()
	{
		super(775);
	}
}
