/*
 * Defines four shared text items built from decoded strings, each holding a name that is unquoted
 * once at construction.
 */
package com.belvovio.parser.internal.mapi;

class FreebusyNameEnum extends SimpleTextItemBase
{
	public static final FreebusyNameEnum FIRST_PREDEFINED = new FreebusyNameEnum(StringDecoder.decode(new byte[]{}));

	public static final FreebusyNameEnum SECOND_PREDEFINED = new FreebusyNameEnum(StringDecoder.decode(new byte[]{}));

	public static final FreebusyNameEnum THIRD_PREDEFINED = new FreebusyNameEnum(StringDecoder.decode(new byte[]{}));

	public static final FreebusyNameEnum FOURTH_PREDEFINED = new FreebusyNameEnum(StringDecoder.decode(new byte[]{}));
	/**
	 * Holds the unquoted form of the name, so serializeText returns it as stored without quoting
	 * it again.
	 */
	private final String value;

	public FreebusyNameEnum(String name)
	{
		super(ITEM_TYPE);

		// Unquoting happens here instead of in serializeText, so every serialization of the same
		// item returns the identical string.
		this.value = CookieStrings.unquote(name);
	}

	@Override
	protected String serializeText()
	{
		return this.value;
	}
}
