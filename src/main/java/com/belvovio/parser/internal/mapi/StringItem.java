/*
 * Base item holding a string value and an enabled flag that starts true. Both constructors pass
 * GlyphId to the base, and the two-argument constructor also stores the given value.
 */
package com.belvovio.parser.internal.mapi;

class StringItem extends BaseItem implements EnabledState
{
	public StringItem()
	{
		super(GlyphId);
	}

	public StringItem(ItemContainer container, String val)
	{
		super(GlyphId, container);
		setValue(val);
	}

	@Override
	protected void setValue(String value)
	{
		this.value = value;
	}

	@Override
	protected String getValue()
	{
		return value;
	}

	private String value;
	private boolean enabled = true;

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
