package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 57002, ISCII Devanagari:
 * encoded and decoded by the JDK charset x-ISCII91.
 */
public class CP57002 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 57002.
	 */
	public CP57002()
	{
		super(57002);
	}
}
