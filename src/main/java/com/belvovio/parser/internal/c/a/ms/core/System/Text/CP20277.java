package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20277, IBM EBCDIC (Denmark-Norway):
 * encoded and decoded by the JDK charset IBM277.
 */
public class CP20277 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20277.
	 */
	public CP20277()
	{
		super(20277);
	}
}
