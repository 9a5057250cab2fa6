package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1047, IBM Latin-1:
 * encoded and decoded by the JDK charset IBM1047.
 */
public class CP1047 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1047.
	 */
	public CP1047()
	{
		super(1047);
	}
}
