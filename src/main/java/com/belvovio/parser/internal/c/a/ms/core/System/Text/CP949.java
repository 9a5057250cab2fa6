package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 949, Korean:
 * encoded and decoded by the JDK charset x-windows-949.
 */
public class CP949 extends InternalEncoding
{
	/**
	 * Code page 949 is fixed, and nothing else is configured here.
	 */
	public CP949()
	{
		super(949);
	}
}
