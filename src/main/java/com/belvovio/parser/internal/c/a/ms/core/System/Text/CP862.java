package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 862, Hebrew (DOS):
 * encoded and decoded by the JDK charset IBM862.
 */
public class CP862 extends InternalEncoding
{
	/**
	 * Code page 862 goes to the base class as a plain number.
	 */
	public CP862()
	{
		super(862);
	}
}
