package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 874, Thai (Windows):
 * encoded and decoded by the JDK charset x-windows-874.
 */
public class CP874 extends InternalEncoding
{
	/**
	 * Fixed at 874 through the plain-number constructor, with no EncodingData.
	 */
	public CP874()
	{
		super(874);
	}
}
