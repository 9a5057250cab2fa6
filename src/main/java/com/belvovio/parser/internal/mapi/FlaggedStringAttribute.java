/*
 * String-valued BaseItem, built with pendingAttrs, that also carries an on/off flag through
 * Toggleable; the flag starts false and does not depend on the text.
 */
package com.belvovio.parser.internal.mapi;

class FlaggedStringAttribute extends BaseItem implements Toggleable
{
	private boolean flagged;
	private String text;

	public FlaggedStringAttribute()
	{
		super(pendingAttrs);
	}

	public FlaggedStringAttribute(String text)
	{
		super(pendingAttrs);

		// Goes through the overridable setText rather than writing the field directly.
		this.setText(text);
	}

	public FlaggedStringAttribute(ItemContext base, String text)
	{
		super(pendingAttrs, base);

		this.setText(text);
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
		return this.flagged;
	}
	
	@Override
	public void setEnabled(boolean value)
	{
		this.flagged = value;
	}
}
