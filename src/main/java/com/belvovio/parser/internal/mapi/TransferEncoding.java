/*
 * Names a transfer encoding, with two shared instances; the constructor strips quoting from the
 * name and getValue returns that unquoted text.
 */
package com.belvovio.parser.internal.mapi;

class TransferEncoding extends SimpleTextItemBase
{
	public final static TransferEncoding base64 = new TransferEncoding(StringDecoder.decode(new byte[] {}));
					
	public final static TransferEncoding quotedPrintable = new TransferEncoding(StringDecoder.decode(new byte[] {}));


	@Override
	protected String getValue()
	{
		return value;
	}

	private final String value;

	public TransferEncoding(String name)
	{
		super(DEFAULT_TYPE);

		value = CookieStrings.unquote(name);
	}
}
