package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10079, Icelandic (Mac):
 * encoded and decoded by the JDK charset x-MacIceland.
 */
public class CP10079 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10079.
	 */
	public CP10079()
	{
		super(10079);
	}
}
