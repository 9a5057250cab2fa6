/*
 * Header whose text is held as a TextBuffer when its textBufferHeader value matches
 * VCardValueType.standardValueNine, and is otherwise stored and returned by HeaderBase.
 */
package com.belvovio.parser.internal.mapi;

class UriHeader extends HeaderBase
{
	private TextBuffer textBuffer;
	public TextBuffer getTextBuffer()
	{
		return this.textBuffer;
	}

	public UriHeader()
	{
		super(expressionType);
	}

	public UriHeader(AttributeList attributes, String value)
	{
		super(expressionType, attributes);
		setText(value);
	}

	@Override
	protected void setText(String value)
	{
		// The path is chosen from a header value read at call time, so the same text may be stored
		// either way depending on what is set then.
		if (VCardValueType.standardValueNine.matches(getHeaderValue(SimpleTextItemBase.textBufferHeader)))
		{
			textBuffer = new TextBuffer(value);
		}
		else
		{
			super.setText(value);
		}
	}

	@Override
	protected String getText()
	{
		// Once a TextBuffer exists it takes priority, and its text comes from
		// CookieStrings.toText.
		if (getTextBuffer() != null)
		{
			return CookieStrings.toText(getTextBuffer());
		}
		return super.getText();
	}
}
