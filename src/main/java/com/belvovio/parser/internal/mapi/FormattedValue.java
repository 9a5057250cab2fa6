/*
 * Command whose execute returns text made by formatting a fixed pattern, with the two stored
 * strings as its two arguments after each passes through ValueFormatter.format.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class FormattedValue extends ImapCommand
{
	private final String first;
	private final String second;
	public FormattedValue(ClientContext context, String first, String second)
	{
		super(StringDecoder.decode(new byte[]{}), context);
		this.first = first;
		this.second = second;
	}
	@Override
	public String execute()
	{
		return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { ValueFormatter.format(first), ValueFormatter.format(second) });
	}
}
