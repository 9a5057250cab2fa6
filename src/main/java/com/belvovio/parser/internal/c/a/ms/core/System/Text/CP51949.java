package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 51949, Korean (EUC):
 * encoded and decoded by the JDK charset EUC-KR.
 */
public class CP51949 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 51949.
	 */
	public CP51949()
	{
		super(51949);
	}
}
