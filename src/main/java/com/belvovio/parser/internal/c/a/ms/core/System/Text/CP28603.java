package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 28603, Estonian (ISO):
 * encoded and decoded by the JDK charset ISO-8859-13.
 */
public class CP28603 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 28603.
	 */
	public CP28603()
	{
		super(28603);
	}
}
