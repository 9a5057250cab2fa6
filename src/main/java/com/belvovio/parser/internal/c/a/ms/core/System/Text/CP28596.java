package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28596, Arabic (ISO):
 * encoded and decoded by the JDK charset ISO-8859-6.
 */
public class CP28596 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28596.
	 */
	public CP28596()
	{
		super(28596);
	}
}
