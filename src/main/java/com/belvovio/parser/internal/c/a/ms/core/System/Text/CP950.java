package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 950, Chinese Traditional (Big5):
 * encoded and decoded by the JDK charset x-windows-950.
 */
public class CP950 extends InternalEncoding
{
	/**
	 * 950 is passed directly, so its conversions go through the shared base class.
	 */
	public CP950()
	{
		super(950);
	}
}
