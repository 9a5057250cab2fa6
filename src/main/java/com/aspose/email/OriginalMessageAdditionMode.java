package com.aspose.email;

/**
 * Specifies how original message should be added into export results.
 * 
 */
public final class OriginalMessageAdditionMode extends com.belvovio.parser.internal.c.a.e.s.j
{
	/**
	 * Do not add original message to export results.
	 */
	public static final int None = 0;

	/**
	 * Add original message as mime attachment to export results.
	 */
	public static final int Attachment = 1;

	/**
	 * Add original message text to message body to export results.
	 */
	public static final int Textpart = 2;

	static
	{
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(OriginalMessageAdditionMode.class, Integer.class) {
{
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)0);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)1);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)2);}});
	}

	private OriginalMessageAdditionMode()
	{
	}
}
