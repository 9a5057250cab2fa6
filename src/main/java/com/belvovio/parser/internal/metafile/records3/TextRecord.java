/*
 * Comment record that adds a Rectangle2 named font, a code page number and a text string to an
 * EmfCommentRecord. It is built from an existing comment record and carries over that record's
 * comment identifiers. It compares and hashes the three new fields after the base comment values.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

public class TextRecord extends EmfCommentRecord
{

	private Rectangle2 font;
	private long codePage;
	private String text;

	public TextRecord(EmfCommentRecord p)
	{
		super(p);
		// Both identifiers are set again from p after the base constructor has run, so they match
		// p whatever that constructor copies.
		setCommentIdentifier(p.getCommentIdentifier());
		setPublicCommentIdentifier(p.getPublicCommentIdentifier());
	}

	public final Rectangle2 getFont()
	{
		return this.font;
	}

	public final void setFont(Rectangle2 value)
	{
		this.font = value;
	}

	public final long getCodePage()
	{
		return this.codePage;
	}

	public final void setCodePage(long value)
	{
		this.codePage = value;
	}

	public final String getText()
	{
		return this.text;
	}

	public final void setText(String value)
	{
		this.text = value;
	}

	protected final boolean equalsFields(TextRecord other)
	{
		// The base comparison goes through matchesComment; codePage is compared as a full long.
		return super.matchesComment(other) && ObjectUtils.referenceOrEquals(this.font, other.font) && this.codePage == other.codePage && StringHelper.stringsEqual(this.text,
				other.text);
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((TextRecord) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ (this.font != null ? this.font.hashCode() : 0);
		// The code page is cast to int, so only its low 32 bits contribute.
		hashCode = (hashCode * 397) ^ (int) this.codePage;
		// A null text contributes 0 rather than throwing.
		hashCode = (hashCode * 397) ^ (this.text != null ? this.text.hashCode() : 0);
		return hashCode;
	}
}
