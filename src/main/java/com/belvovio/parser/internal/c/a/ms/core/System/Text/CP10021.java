package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10021, Thai (Mac):
 * encoded and decoded by the JDK charset x-MacThai.
 */
public class CP10021 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10021.
	 */
	public CP10021()
	{
		super(10021);
	}
}
