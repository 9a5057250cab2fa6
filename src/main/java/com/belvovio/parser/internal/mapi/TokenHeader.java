/*
 * Header item that keeps its text exactly as set and returns it unchanged, plus an enabled flag
 * that starts false and changes only through setEnabled.
 */
package com.belvovio.parser.internal.mapi;

class TokenHeader extends TextItemBase2 implements Toggleable
{
	private String text;
	public TokenHeader()
	{
		super(tokenType);
	}

	public TokenHeader(AttributeList attributes, String value)
	{
		super(tokenType, attributes);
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
