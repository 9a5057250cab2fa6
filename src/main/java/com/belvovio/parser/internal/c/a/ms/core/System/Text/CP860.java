package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 860, Portuguese (DOS):
 * encoded and decoded by the JDK charset IBM860.
 */
public class CP860 extends InternalEncoding
{
	/**
	 * Passes code page 860 straight to the protected base constructor.
	 */
	public CP860()
	{
		super(860);
	}
}
