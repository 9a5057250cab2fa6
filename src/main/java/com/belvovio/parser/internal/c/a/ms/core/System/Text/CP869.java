package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 869, Greek, Modern (DOS):
 * encoded and decoded by the JDK charset IBM869.
 */
public class CP869 extends InternalEncoding
{
	/**
	 * Code page 869 is fixed, and this encoding needs no data object.
	 */
	public CP869()
	{
		super(869);
	}
}
