/*
 * Text item whose text is the constructor argument after CookieStrings.unquote and is returned as
 * is by getText; three shared instances are built once when the class loads.
 */
package com.belvovio.parser.internal.mapi;

class ValueType extends SimpleTextItemBase
{
	public static final ValueType valueW = new ValueType(StringDecoder.decode(new byte[]{}));
	public static final ValueType valueX = new ValueType(StringDecoder.decode(new byte[]{}));
	public static final ValueType valueY = new ValueType(StringDecoder.decode(new byte[]{}));

	private final String text;

	public ValueType(String text)
	{
		super(getNamespace);
		this.text = CookieStrings.unquote(text);
	}

	@Override
	protected String getText()
	{
		return text;
	}
}
