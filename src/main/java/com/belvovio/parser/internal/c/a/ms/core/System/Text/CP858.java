package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 858, OEM Multilingual Latin I:
 * encoded and decoded by the JDK charset IBM00858.
 */
public class CP858 extends InternalEncoding
{
	/**
	 * Only the number 858 is passed, so no EncodingData is needed for this form.
	 */
	public CP858()
	{
		super(858);
	}
}
