/*
 * Holds a header value made of up to three ';'-separated parts. setText splits the text and fills
 * the primary, secondary and tertiary parts in that order, and getText joins whichever parts are
 * non-null back together with ';'. A value with only one part leaves the later parts null, so
 * getText writes no separator for them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;

class CompoundHeader extends TextItemBase2
{
	private String secondary;
	public String getSecondary()
	{
		return this.secondary;
	}

	private String tertiary;
	public String getTertiary()
	{
		return this.tertiary;
	}

	private String primary;
	public String getPrimary()
	{
		return this.primary;
	}

	public CompoundHeader()
	{
		super(flushPendingText);
	}
	public CompoundHeader(AttributeList attributes, String value)
	{
		super(flushPendingText, attributes);
		setText(value);
	}
	@Override
	protected void setText(String value)
	{
		// Only the first three tokens are read, so "a;b;c;d" keeps a, b and c and drops d.
		CookieTokenizer enumerator = new CookieTokenizer(value, ";");
		if (enumerator.hasNext())
		{
			primary = enumerator.next();
		}
		if (enumerator.hasNext())
		{
			secondary = enumerator.next();
		}
		if (enumerator.hasNext())
		{
			tertiary = enumerator.next();
		}
	}
	@Override
	protected String getText()
	{
		TextBuilder2 builder = new TextBuilder2();
		if (getPrimary() != null)
		{
			builder.append(getPrimary());
		}
		if (getSecondary() != null)
		{
			builder.append(';');
			builder.append(getSecondary());
		}
		if (getTertiary() != null)
		{
			builder.append(';');
			builder.append(getTertiary());
		}
		return builder.toString();
	}
}
