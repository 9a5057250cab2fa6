package com.aspose.email;

/**
 * Specifies the format of outlook message file.
 * 
 */
public final class OutlookMessageFormat extends com.belvovio.parser.internal.c.a.e.s.j
{
	/**
	 * Outlook Message format will be Ascii type.
	 */
	public static final int ASCII = 0;

	/**
	 * Outlook Message format will be Unicode type.
	 */
	public static final int Unicode = 1;

	static
	{
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(OutlookMessageFormat.class, Integer.class) {
{
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)0);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)1);}});
	}
}
