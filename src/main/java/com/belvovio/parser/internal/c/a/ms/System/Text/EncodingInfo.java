package com.belvovio.parser.internal.c.a.ms.System.Text;

/**
 * One code page in the list Encoding.getEncodings gives, as System.Text.EncodingInfo.
 */
public final class EncodingInfo
{
	private final int codePage;

	/**
	 * Package-private, so only this package creates EncodingInfo values.
	 */
	EncodingInfo(int codePage)
	{
		this.codePage = codePage;
	}
}
