/*
 * Text item bound to currentLink that keeps its text in a TextBuffer and serializes it through the
 * buffer's toString.
 */
package com.belvovio.parser.internal.mapi;

class FreebusyTextField extends TextItemBase2
{
	private TextBuffer textValue;
	public TextBuffer getTextValue()
	{
		return this.textValue;
	}

	public FreebusyTextField()
	{
		super(currentLink);
		// The no-argument form starts with a new TextBuffer rather than null; the other form
		// builds the buffer from the given value.
		this.textValue = new TextBuffer();
	}

	public FreebusyTextField(AttributeCollection attributes, String value)
	{
		super(currentLink, attributes);

		this.setTextValue(value);
	}

	@Override
	protected void setTextValue(String value)
	{
		this.textValue = new TextBuffer(value);
	}

	@Override
	protected String serializeText()
	{
		return this.getTextValue().toString();
	}
}
