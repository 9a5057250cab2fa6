/*
 * Text item whose text is the constructor argument after CookieStrings.unquote; two shared
 * instances are built once when the class loads.
 */
package com.belvovio.parser.internal.mapi;

class LiteralType extends SimpleTextItemBase
{
	public static final LiteralType literalW = new LiteralType(StringDecoder.decode(new byte[]{}));
	public static final LiteralType literalX = new LiteralType(StringDecoder.decode(new byte[]{}));

	private final String text;

	public LiteralType(String text)
	{
		super(Handler);
		this.text = CookieStrings.unquote(text);
	}

	@Override
	protected String getText()
	{
		return text;
	}
}
