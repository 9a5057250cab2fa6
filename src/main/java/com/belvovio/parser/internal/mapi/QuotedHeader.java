/*
 * Header item that stores its text unchanged and returns it as is, with its own enabled flag that
 * starts false and changes only through setEnabled.
 */
package com.belvovio.parser.internal.mapi;

class QuotedHeader extends TextItemBase2 implements Toggleable
{
	private String text;
	public QuotedHeader()
	{
		super(quotedType);
	}

	public QuotedHeader(String text)
	{
		super(quotedType);
		setText(text);
	}

	public QuotedHeader(AttributeList attributes, String value)
	{
		super(quotedType, attributes);
		setText(value);
	}

	@Override
	protected void setText(String value)
	{
		text = value;
	}

	@Override
	protected String getText()
	{
		return text;
	}

	private boolean enabled = false;
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
	@Override
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
}
