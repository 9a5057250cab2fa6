package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 861, Icelandic (DOS):
 * encoded and decoded by the JDK charset IBM861.
 */
public class CP861 extends InternalEncoding
{
	/**
	 * 861 is given directly rather than read from EncodingData.
	 */
	public CP861()
	{
		super(861);
	}
}
