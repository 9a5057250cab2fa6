package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 865, Nordic (DOS):
 * encoded and decoded by the JDK charset IBM865.
 */
public class CP865 extends InternalEncoding
{
	/**
	 * Fixed at 865 through the protected constructor that takes a number.
	 */
	public CP865()
	{
		super(865);
	}
}
