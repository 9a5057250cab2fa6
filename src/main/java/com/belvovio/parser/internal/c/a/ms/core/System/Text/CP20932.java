package com.belvovio.parser.internal.c.a.ms.core.System.Text;

/**
 * Code page 20932, Japanese (JIS 0208-1990 and 0212-1990):
 * encoded and decoded by the JDK charset EUC-JP.
 */
public class CP20932 extends InternalEncoding
{
	/**
	 * This class adds no state; the number must stay code page 20932.
	 */
	public CP20932()
	{
		super(20932);
	}
}
