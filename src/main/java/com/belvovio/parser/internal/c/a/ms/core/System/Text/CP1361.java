package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 1361, Korean (Johab):
 * encoded and decoded by the JDK charset x-Johab.
 */
public class CP1361 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 1361.
	 */
	public CP1361()
	{
		super(1361);
	}
}
