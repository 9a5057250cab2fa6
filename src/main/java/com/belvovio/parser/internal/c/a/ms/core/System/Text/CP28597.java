package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28597, Greek (ISO):
 * encoded and decoded by the JDK charset ISO-8859-7.
 */
public class CP28597 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28597.
	 */
	public CP28597()
	{
		super(28597);
	}
}
