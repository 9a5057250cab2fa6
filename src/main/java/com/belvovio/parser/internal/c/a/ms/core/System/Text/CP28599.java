package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28599, Turkish (ISO):
 * encoded and decoded by the JDK charset ISO-8859-9.
 */
public class CP28599 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28599.
	 */
	public CP28599()
	{
		super(28599);
	}
}
