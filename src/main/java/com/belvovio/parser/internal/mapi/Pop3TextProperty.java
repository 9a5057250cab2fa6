/*
 * BaseItem of the text-property kind that keeps its string value in its own field and carries an
 * enabled flag, which is off until it is set.
 */
package com.belvovio.parser.internal.mapi;

class Pop3TextProperty extends BaseItem implements Enableable
{
	private String value;
	private boolean enabled = false;

	public Pop3TextProperty()
	{
		super(TEXT_PROPERTY_KIND);
	}

	public Pop3TextProperty(AttributeCollection attributes, String value)
	{
		super(TEXT_PROPERTY_KIND, attributes);
		this.setValue(value);
	}

	@Override
	protected void setValue(String value)
	{
		this.value = value;
	}

	@Override
	protected String getValue()
	{
		return this.value;
	}

	@Override
	public boolean isEnabled()
	{
		return this.enabled;
	}

	@Override
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
}
