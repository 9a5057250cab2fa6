package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 50225, Korean (ISO):
 * encoded and decoded by the JDK charset ISO-2022-KR.
 */
public class CP50225 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 50225.
	 */
	public CP50225()
	{
		super(50225);
	}
}
