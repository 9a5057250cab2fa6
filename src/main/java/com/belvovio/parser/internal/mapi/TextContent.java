/*
 * Holds a text string and an enabled flag in plain fields that the overridden accessors read and
 * write directly; the flag starts false.
 */
package com.belvovio.parser.internal.mapi;

class TextContent extends TextItemBase2 implements Toggleable
{
	private String text;
	private boolean enabled = false;
	
	public TextContent()
	{
		super(ITEM_TYPE);
	}
	
	public TextContent(TextItemType type, String text)
	{
		super(ITEM_TYPE, type);
		setText(text);
	}

	@Override
	protected void setText(String text)
	{
		this.text = text;
	}

	@Override
	protected String getText()
	{
		return this.text;
	}
	
	@Override
	public boolean isEnabled()
	{
		return this.enabled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
