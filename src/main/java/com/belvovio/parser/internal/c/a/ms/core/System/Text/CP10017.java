package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 10017, Ukrainian (Mac):
 * encoded and decoded by the JDK charset x-MacUkraine.
 */
public class CP10017 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 10017.
	 */
	public CP10017()
	{
		super(10017);
	}
}
