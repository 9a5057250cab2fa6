package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10010, Romanian (Mac):
 * encoded and decoded by the JDK charset x-MacRomania.
 */
public class CP10010 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10010.
	 */
	public CP10010()
	{
		super(10010);
	}
}
